package com.obvalin.feiliao.ui.extview;

/**
 * 富文本点击回调
 */

public interface OnSpanClickListener
{

	/**
	 * Called by IndexedClickableSpan on click, only when a listener is set.
	 */
	void onSpanClick();
}
