package com.obvalin.feiliao.ui.activity.setting;

import android.widget.CompoundButton;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.felio.R;

/**
 * @Description: 消息选项
 */
/* package */final class MsgOptionsRingCheckListener implements CompoundButton.OnCheckedChangeListener {

	// component fields
	final MsgOptionsActivity activity;

	// constructors
	/* package */MsgOptionsRingCheckListener(MsgOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			CrashReporter.getInstance().recordCrash(21003);
		} else {
			CrashReporter.getInstance().recordCrash(21004);
		}
		// A commit happens only when the state differs from the cached voice-remind value. Events 21003
		// and 21004 are recorded on every change.
		if (isChecked != activity.msgSettingsConfig.voiceRemind) {
			activity.showProgressDialog(activity.getString(R.string.msg_setting_commit));
			activity.msgSettingsManager.commitVoiceRemind(isChecked);
		}
	}
}
