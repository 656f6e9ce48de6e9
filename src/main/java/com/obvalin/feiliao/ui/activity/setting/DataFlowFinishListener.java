/*
 * Closes the data-flow statistics screen on any click by calling finish on the held activity;
 * which view was clicked is not checked.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

/**
 * @Description: 数据流量返回监听器
 */
/* package */final class DataFlowFinishListener implements View.OnClickListener {

	// component fields
	final DataFlowStatisticsActivity activity;

	// constructors
	/* package */DataFlowFinishListener(DataFlowStatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
