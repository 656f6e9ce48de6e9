/*
 * Toggles the stored LISTEN_BY_ERAPHONE preference on each click and updates the listen-mode text
 * to describe the new mode.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.felio.R;

/**
 * @Description: 消息选项听筒播放切换监听器
 */
/* package */final class MsgOptionsEarphoneClickListener implements View.OnClickListener {

	// component fields
	final MsgOptionsActivity activity;

	// constructors
	/* package */MsgOptionsEarphoneClickListener(MsgOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		boolean modeEnable = AroundPrefs.loadBoolean("LISTEN_BY_ERAPHONE", false);
		// The label is chosen from the old value. If it was true, auto_switch is shown and then
		// false is saved. If it was false, receiver_play is shown and then true is saved.
		activity.listenModeText.setText(modeEnable ? activity.getString(R.string.auto_switch) : activity.getString(R.string.receiver_play));
		AroundPrefs.saveBoolean("LISTEN_BY_ERAPHONE", !modeEnable);
	}
}
