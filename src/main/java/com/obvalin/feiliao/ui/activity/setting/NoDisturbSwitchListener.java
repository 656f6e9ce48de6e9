/*
 * Handles the no-disturb switch. Each change records event 21005 when checked or 21006 when
 * unchecked, then showEnabledState updates the screen for the new checked state.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.widget.CompoundButton;

import com.obvalin.feiliao.callback.CrashReporter;

/**
 * 不打扰时段开关监听器
 */
/* package */final class NoDisturbSwitchListener implements CompoundButton.OnCheckedChangeListener {

	// component fields
	final NoDisturbTimeActivity activity;

	// constructors
	/* package */NoDisturbSwitchListener(NoDisturbTimeActivity activity) {
		this.activity = activity;
	}

	// methods
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			CrashReporter.getInstance().recordCrash(21005);
		} else {
			CrashReporter.getInstance().recordCrash(21006);
		}
		NoDisturbTimeActivity.showEnabledState(activity, isChecked);
	}
}
