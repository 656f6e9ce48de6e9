/*
 * Stores the end time chosen in the picker. toMillis turns hour and minute into milliseconds kept
 * in savedDuration, and formatTime shows them in the end-time text. The int copy in endTime makes
 * the next picker open at this value.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.ui.dialog.TimeSelectListener;

/**
 * @Description: 不准打扰结束时间回调
 */
/* package */final class NoDisturbEndTimeSetCallback implements TimeSelectListener {

	// component fields
	final NoDisturbEndTimePickerListener parent;

	// constructors
	/* package */NoDisturbEndTimeSetCallback(NoDisturbEndTimePickerListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onTimeSelected(int endHour, int endMinute) {
		parent.activity.savedDuration = NoDisturbTimeActivity.toMillis(endHour, endMinute);
		parent.activity.endTimeText.setText(NoDisturbTimeActivity.formatTime(parent.activity.savedDuration));
		parent.activity.endTime = (int) parent.activity.savedDuration;
	}
}
