/*
 * Clickable text span that, when its text view has a listener, calls the listener and then sets
 * the view's text to its current text again, so the view is redrawn.
 */
package com.obvalin.feiliao.ui.extview;

import android.text.style.ClickableSpan;
import android.view.View;

public final class IndexedClickableSpan extends ClickableSpan {
	
	final ClikableSpanTextView view;
	private int position = 0;
	
	public IndexedClickableSpan(ClikableSpanTextView view, int pos) {
		this.view = view;
		position = pos;
	}

	@Override
	public final void onClick(View v) {
		if (view.clickListener != null) {
			OnSpanClickListener listener = view.clickListener;
			int index = position;
			listener.onSpanClick();
			view.setText(view.getText());
		}
	}
}
