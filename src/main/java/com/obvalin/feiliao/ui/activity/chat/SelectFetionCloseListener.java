/*
 * Close button handler that finishes the contact picker without setting a result in this handler.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class SelectFetionCloseListener implements View.OnClickListener {
	final ChatSelectFetionListActivity activity;
	
	SelectFetionCloseListener(ChatSelectFetionListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		this.activity.finish();
	}
}
