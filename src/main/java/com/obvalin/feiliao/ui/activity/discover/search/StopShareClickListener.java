/*
 * Opens a confirm dialog with the stop-sharing title, text and two button labels. The
 * StopShareConfirmListener it passes calls the condition screen's requestSearch when the left
 * button is pressed.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.view.View;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class StopShareClickListener implements android.view.View.OnClickListener
{
	final SearchConditionActivity activity;

	StopShareClickListener(SearchConditionActivity searchConditionActivity)
	{
		activity = searchConditionActivity;
	}

	@Override
	public final void onClick(View v)
	{
		DialogFactory.showCustomConfirmDialog(activity, activity.getString(R.string.search_around_stop_share), activity.getString(R.string.search_around_stop_share_text), 
				activity.getString(R.string.around_dialog_ok), activity.getString(R.string.around_dialog_cancel), new StopShareConfirmListener(this));
	}
}
