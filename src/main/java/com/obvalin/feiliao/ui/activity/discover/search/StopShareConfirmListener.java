/*
 * Answers the stop-sharing confirm dialog: the left button calls the condition screen's
 * requestSearch, reached through the click listener, and the right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class StopShareConfirmListener implements TitleActionListener
{
	final StopShareClickListener clickListener;

	@Override
	public final void onLeftClick()
	{
		clickListener.activity.requestSearch();
	}

	@Override
	public final void onRightClick()
	{

	}

	StopShareConfirmListener(StopShareClickListener listener)
	{
		clickListener = listener;
	}
}
