package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.StateListener;

final class PortraitUploadCallback implements StateListener
{
	private final Dialog dialog;
	final PortraitMenuListener owner;


	PortraitUploadCallback(PortraitMenuListener owner, Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onFinished(boolean result)
	{
		// On success, the dismissal and the done callback run on the UI thread.
		if (result)
		{
			owner.owner.activity.runOnUiThread(new DismissDialogRunnable(this, this.dialog));
		}
	}
}
