package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.StateListener;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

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
		// On success, the dismissal and the done callback run on the UI thread; on failure, the
		// dismissal alone, and the failure is shown.
		if (result)
		{
			owner.owner.activity.runOnUiThread(new DismissDialogRunnable(this, this.dialog));
		}
		else
		{
			owner.owner.activity.runOnUiThread(this.dialog::dismiss);
			ToastUtils.showLongResource(R.string.layoutcard_setheadiconfail);
		}
	}
}
