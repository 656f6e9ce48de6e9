/*
 * Runs on the UI thread after a successful portrait fetch. It first notifies the card's done
 * callback, if one is set, and then dismisses the progress dialog.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

final class DismissDialogRunnable implements Runnable
{
	private final Dialog dialog;
	final PortraitUploadCallback owner;

	DismissDialogRunnable(PortraitUploadCallback owner, Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		if (owner.owner.owner.cardListener != null)
		{
			owner.owner.owner.cardListener.onDone();
		}
		this.dialog.dismiss();
	}
}
