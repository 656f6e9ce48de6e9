/*
 * Runnable posted on a successful switch commit. It reports true to
 * MsgOptionsActivity.onVoiceRemindResult for the activity held by the parent callback.
 */
package com.obvalin.feiliao.ui.activity.setting;

/**
 * @Description: 显示消息选项开关任务
 */
/* package */final class MsgOptionsSwitchSucceededTask implements Runnable {

	// component fields
	final MsgOptionsCallback parent;

	// constructors
	/* package */MsgOptionsSwitchSucceededTask(MsgOptionsCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		MsgOptionsActivity.onVoiceRemindResult(parent.activity, true);
	}
}
