/*
 * Writes each checked-state change of the popup switch straight to msgSettingsConfig through
 * setMsgPopwinShow, with no server commit, no progress dialog and no comparison with the previous
 * value.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.widget.CompoundButton;

/**
 * 消息选项开关监听器
 */
/* package */final class MsgOptionsPopupCheckListener implements CompoundButton.OnCheckedChangeListener {

	// component fields
	final MsgOptionsActivity activity;

	// constructors
	/* package */MsgOptionsPopupCheckListener(MsgOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.msgSettingsConfig.setMsgPopwinShow(isChecked);
	}
}
