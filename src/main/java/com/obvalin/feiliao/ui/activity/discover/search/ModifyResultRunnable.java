/*
 * Runs on the condition screen's handler after a connection change. It cancels the loading dialog,
 * finishes the screen and shows a short toast whose text depends on whether the client was online.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class ModifyResultRunnable implements Runnable
{
	final SearchModifyCallback callback;

	@Override
	public final void run()
	{
		// Online also saves MY_SEARCH_HIDE as false before its toast; offline leaves that
		// preference unchanged and shows the network failure text.
		if (isOnlined)
		{
			AroundPrefs.saveBoolean("MY_SEARCH_HIDE", false);
			SearchConditionActivity.cancelLoadingDialog(callback.activity);
			callback.activity.finish();
			callback.activity.getApplicationContext();
			ToastUtils.showShortResource(R.string.searchcondition_youcannotbe_searched);
		}
		else
		{
			SearchConditionActivity.cancelLoadingDialog(callback.activity);
			callback.activity.finish();
			callback.activity.getApplicationContext();
			ToastUtils.showShortResource(R.string.searchcondition_modifyfail_checknetwork);
		}
	}

	private final boolean isOnlined;

	ModifyResultRunnable(SearchModifyCallback searchModifyCallback, boolean online)
	{
		callback = searchModifyCallback;
		isOnlined = online;
	}
}
