/*
 * Handles the vibration switch. Every change records event 21001 when checked or 21002 when
 * unchecked, then a shake-remind commit is started with a progress dialog.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.widget.CompoundButton;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.felio.R;

/**
 * 消息选项
 */
/* package */final class MsgOptionsVibrationCheckListener implements CompoundButton.OnCheckedChangeListener {

	// component fields
	final MsgOptionsActivity activity;

	// constructors
	/* package */MsgOptionsVibrationCheckListener(MsgOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			CrashReporter.getInstance().recordCrash(21001);
		} else {
			CrashReporter.getInstance().recordCrash(21002);
		}
		// Equal values are skipped, so setting the switch to the cached shakeRemind records an
		// event but sends no commit.
		if (isChecked != activity.msgSettingsConfig.shakeRemind) {
			activity.showProgressDialog(activity.getString(R.string.msg_setting_commit));
			activity.msgSettingsManager.commitShakeRemind(isChecked);
		}
	}
}
