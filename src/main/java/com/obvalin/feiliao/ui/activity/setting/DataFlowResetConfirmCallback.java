/*
 * Receives the reset dialog's choice. The left button calls resetStatistics on the activity
 * reached through the parent listener; the right button does nothing, so statistics stay
 * unchanged.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

/**
 * @Description: 数据流量重置确认回调
 */
/* package */final class DataFlowResetConfirmCallback implements TitleActionListener {

	// component fields
	final DataFlowResetClickListener parent;

	// constructors
	/* package */DataFlowResetConfirmCallback(DataFlowResetClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onLeftClick() {
		parent.activity.resetStatistics();
	}

	@Override
	public final void onRightClick() {
	}
}
