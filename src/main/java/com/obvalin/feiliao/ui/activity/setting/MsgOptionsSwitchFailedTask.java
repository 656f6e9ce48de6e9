/*
 * Runnable posted on a failed switch commit. It reports false to
 * MsgOptionsActivity.onVoiceRemindResult for the activity held by the parent callback.
 */
package com.obvalin.feiliao.ui.activity.setting;

/**
 * @Description: 隐藏消息选项开关任务
 */
/* package */final class MsgOptionsSwitchFailedTask implements Runnable {

	// component fields
	final MsgOptionsCallback parent;

	// constructors
	/* package */MsgOptionsSwitchFailedTask(MsgOptionsCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		MsgOptionsActivity.onVoiceRemindResult(parent.activity, false);
	}
}
