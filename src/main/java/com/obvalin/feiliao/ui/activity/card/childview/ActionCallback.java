package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.StateListener;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class ActionCallback implements StateListener {
	ActionCallback(ContactMenuListener parent, Dialog dialog, PortraitImageLoader item) {
		this.parent = parent;
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public final void onFinished(boolean succeeded) {
		// A false result closes the dialog and shows the failure. Dismissal is posted because the
		// dialog must be touched on the UI thread.
		if (succeeded) {
			parent.parent.activity.runOnUiThread(new DismissTask(this, dialog, item));
		} else {
			parent.parent.activity.runOnUiThread(dialog::dismiss);
			ToastUtils.showLongResource(R.string.layoutcard_setheadiconfail);
		}
	}

	final ContactMenuListener parent;
	private final Dialog dialog;
	private final PortraitImageLoader item;
}
