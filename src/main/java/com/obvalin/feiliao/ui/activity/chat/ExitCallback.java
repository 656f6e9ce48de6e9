/*
 * A dialog listener whose left-button click finishes the buddy-selection activity. It overrides no
 * other callback.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.dialog.EmptyTitleListener;

final class ExitCallback extends EmptyTitleListener {

	ExitCallback(GroupChatSelectFeiliaoBuddyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onLeftClick() {
		activity.finish();
	}
	final GroupChatSelectFeiliaoBuddyActivity activity;
}
