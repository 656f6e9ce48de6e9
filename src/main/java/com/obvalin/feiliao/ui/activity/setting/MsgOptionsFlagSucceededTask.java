/*
 * Runnable posted on a successful flag commit. It reports true to
 * MsgOptionsActivity.onShakeRemindResult for the activity held by the parent callback.
 */
package com.obvalin.feiliao.ui.activity.setting;

/**
 * @Description: 显示消息选项标志任务
 */
/* package */final class MsgOptionsFlagSucceededTask implements Runnable {

	// component fields
	final MsgOptionsCallback parent;

	// constructors
	/* package */MsgOptionsFlagSucceededTask(MsgOptionsCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		MsgOptionsActivity.onShakeRemindResult(parent.activity, true);
	}
}
