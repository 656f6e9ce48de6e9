/*
 * Main-thread handler for the star list. It adds no message handling of its own and is used to
 * post the hide-hint task.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.os.Handler;
import android.os.Message;

final class HintMessageHandler extends Handler {
    final BaseStarListActivity activity;

    HintMessageHandler(BaseStarListActivity activity) {
        this.activity = activity;
    }

	/**
	 * 处理消息
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
