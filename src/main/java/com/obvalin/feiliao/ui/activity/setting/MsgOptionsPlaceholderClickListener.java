/*
 * Click listener whose onClick does nothing. Attaching it leaves a view clickable with no action,
 * and the held activity is never used here.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

/**
 * @Description: 占位监听器
 */
/* package */final class MsgOptionsPlaceholderClickListener implements View.OnClickListener {

	// component fields
	final MsgOptionsActivity activity;

	// constructors
	/* package */MsgOptionsPlaceholderClickListener(MsgOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
