/*
 * Opens NoDisturbTimeActivity for a result on each click. The request code passed to
 * startActivityForResult is the value a result handler on this screen compares to recognise the
 * reply.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

/**
 * @Description: 不打扰时段点击监听器
 */
/* package */final class MsgOptionsNoDisturbClickListener implements View.OnClickListener {

	// component fields
	final MsgOptionsActivity activity;

	// constructors
	/* package */MsgOptionsNoDisturbClickListener(MsgOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, NoDisturbTimeActivity.class);
		intent.setFlags(0x00040000);
		activity.startActivityForResult(intent, 0x000F0001);
	}
}
