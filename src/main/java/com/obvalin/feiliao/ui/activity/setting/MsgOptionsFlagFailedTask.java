/*
 * Runnable posted on a failed flag commit. It reports false to
 * MsgOptionsActivity.onShakeRemindResult for the activity held by the parent callback.
 */
package com.obvalin.feiliao.ui.activity.setting;

/**
 * @Description: 消息选项隐藏标志任务
 */
/* package */final class MsgOptionsFlagFailedTask implements Runnable {

	// component fields
	final MsgOptionsCallback parent;

	// constructors
	/* package */MsgOptionsFlagFailedTask(MsgOptionsCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		MsgOptionsActivity.onShakeRemindResult(parent.activity, false);
	}
}
