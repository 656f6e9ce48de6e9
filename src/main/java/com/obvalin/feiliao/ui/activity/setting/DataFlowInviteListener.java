package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

/**
 * @Description: 数据流量刷新监听器
 */
/* package */final class DataFlowInviteListener implements View.OnClickListener {

	// component fields
	final DataFlowStatisticsActivity activity;

	// constructors
	/* package */DataFlowInviteListener(DataFlowStatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Event 5003 is recorded before the share, so it is logged even if the share throws.
		CrashReporter.getInstance().recordCrash(5003);
		activity.shareStatistics();
	}
}
