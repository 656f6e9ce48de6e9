package com.obvalin.feiliao.ui.activity.setting;

/**
 * @Description: 显示消息选项开关任务
 */
/* package */final class MsgOptionsShowSwitchTask implements Runnable {

	// component fields
	final MsgOptionsCallback parent;

	// constructors
	/* package */MsgOptionsShowSwitchTask(MsgOptionsCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// Runs on the UI thread after a successful switch commit.
		MsgOptionsActivity.onVoiceRemindResult(parent.activity, true);
	}
}
