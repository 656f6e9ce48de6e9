/*
 * Stores the begin time chosen in the picker. toMillis turns hour and minute into milliseconds
 * kept in savedBeginTime, and formatTime shows them in the begin-time text. The int copy in
 * beginTime makes the next picker open at this value.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.ui.dialog.TimeSelectListener;

/**
 * @Description: 不准打扰开始时间回调
 */
/* package */final class NoDisturbStartTimeSetCallback implements TimeSelectListener {

	// component fields
	final NoDisturbStartTimePickerListener parent;

	// constructors
	/* package */NoDisturbStartTimeSetCallback(NoDisturbStartTimePickerListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onTimeSelected(int beginHour, int beginMinute) {
		parent.activity.savedBeginTime = NoDisturbTimeActivity.toMillis(beginHour, beginMinute);
		parent.activity.beginTimeText.setText(NoDisturbTimeActivity.formatTime(parent.activity.savedBeginTime));
		parent.activity.beginTime = (int) parent.activity.savedBeginTime;
	}
}
