/*
 * Closes the account manager screen on any click by calling finish on the held activity; the
 * clicked view is not examined.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

/**
 * 关闭账号管理页面
 */
/* package */final class AccountManagerFinishListener implements View.OnClickListener {

	// component fields
	final AccountManagerActivity activity;

	// constructors
	/* package */AccountManagerFinishListener(AccountManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
