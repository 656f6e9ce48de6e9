/*
 * Handles a click on the change-account control by opening a confirm dialog with this screen's
 * title and body strings and the platform OK and Cancel labels. The button choice goes to a
 * SettingResultConfirmCallback built around this listener.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

/**
 * 更改账号
 */
/* package */final class AccountChangeClickListener implements View.OnClickListener {

	// component fields
	final AccountManagerActivity activity;

	// constructors
	/* package */AccountChangeClickListener(AccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		DialogFactory.showCustomConfirmDialog(activity,
				activity.getString(R.string.change_account_btn_title),
				activity.getString(R.string.change_account_content),
				activity.getString(android.R.string.ok),
				activity.getString(android.R.string.cancel),
				new SettingResultConfirmCallback(this));
	}
}
