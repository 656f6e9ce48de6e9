/*
 * Commits the no-disturb settings on any click through NoDisturbTimeActivity.commitSettings, the
 * same step the confirm dialog's left button takes.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

/**
 * 不准打扰保存监听器
 */
/* package */final class NoDisturbSaveListener implements View.OnClickListener {

	// component fields
	final NoDisturbTimeActivity activity;

	// constructors
	/* package */NoDisturbSaveListener(NoDisturbTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		NoDisturbTimeActivity.commitSettings(activity);
	}
}
