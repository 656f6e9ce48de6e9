/*
 * Finishes the update-check activity when the dialog this is registered on is cancelled, so
 * cancelling that dialog also leaves the screen.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.DialogInterface;

/**
 * 检查升级取消监听器
 */
/* package */final class CheckUpdateCancelListener implements android.content.DialogInterface.OnCancelListener {

	// component fields
	final CheckUpdataSoftwareActivity activity;

	// constructors
	/* package */CheckUpdateCancelListener(CheckUpdataSoftwareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
