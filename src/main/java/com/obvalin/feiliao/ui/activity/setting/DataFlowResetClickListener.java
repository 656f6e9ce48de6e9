/*
 * Asks for confirmation before a statistics reset. A click opens a confirm dialog with the app's
 * own reset title, warning text and OK/Cancel strings, and DataFlowResetConfirmCallback, given
 * this listener, acts on the choice.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

/**
 * @Description: 数据流量重置触发监听器
 */
/* package */final class DataFlowResetClickListener implements View.OnClickListener {

	// component fields
	final DataFlowStatisticsActivity activity;

	// constructors
	/* package */DataFlowResetClickListener(DataFlowStatisticsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		DialogFactory.showCustomConfirmDialog(activity,
				activity.getString(R.string.dataflow_reset),
				activity.getString(R.string.dataflow_reset_warn),
				activity.getString(R.string.ok),
				activity.getString(R.string.cancel),
				new DataFlowResetConfirmCallback(this));
	}
}
