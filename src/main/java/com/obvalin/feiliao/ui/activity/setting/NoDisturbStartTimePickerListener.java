/*
 * Opens a time picker preset to the stored begin time, splitting its millisecond value into hours
 * and minutes.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.feiliao.ui.dialog.DialogFactory;

/**
 * 不准打扰时段监听器
 */
/* package */final class NoDisturbStartTimePickerListener implements View.OnClickListener {

	// component fields
	final NoDisturbTimeActivity activity;

	// constructors
	/* package */NoDisturbStartTimePickerListener(NoDisturbTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Example: a beginTime of 27000000 gives hour 7 and a remainder of 1800000, so minute 30.
		int hour = (int) activity.beginTime / (60 * 60 * 1000);
		int minute = (int) (activity.beginTime % (60 * 60 * 1000L)) / (60 * 1000);
		DialogFactory.showTimePicker(activity, "", hour, minute, new NoDisturbStartTimeSetCallback(this));
	}
}
