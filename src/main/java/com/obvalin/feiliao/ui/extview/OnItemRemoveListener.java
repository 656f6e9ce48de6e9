package com.obvalin.feiliao.ui.extview;

public interface OnItemRemoveListener {
	/**
	 * at is the list position of the row being removed.
	 */
	void onRemove(int at);
}
