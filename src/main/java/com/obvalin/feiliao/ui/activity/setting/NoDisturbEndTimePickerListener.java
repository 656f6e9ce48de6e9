/*
 * Opens a time picker preset to the stored end time, splitting its millisecond value into hours
 * and minutes.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.feiliao.ui.dialog.DialogFactory;

/**
 * @Description: 不准打扰结束时间监听器
 */
/* package */final class NoDisturbEndTimePickerListener implements View.OnClickListener {

	// component fields
	final NoDisturbTimeActivity activity;

	// constructors
	/* package */NoDisturbEndTimePickerListener(NoDisturbTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Example: an endTime of 81000000 gives hour 22 and a remainder of 1800000, so minute 30.
		int hour = (int) activity.endTime / (60 * 60 * 1000);
		int minute = (int) (activity.endTime % (60 * 60 * 1000L)) / (60 * 1000);
		DialogFactory.showTimePicker(activity, "", hour, minute, new NoDisturbEndTimeSetCallback(this));
	}
}
