/*
 * Stores the constellation picked in a choice dialog into the condition screen, along with the
 * picked index; the label also becomes the row's hint.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class FieldSelectListener implements ChoiceCallback
{
	final SearchConditionActivity activity;

	@Override
	public final void onChoiceSelected(CharSequence values[], int index)
	{
		// Index 0 means no limit and sets constellation to null rather than a label. For example,
		// index 4 stores constellationOptions[4] cast to String.
		if (index == 0)
		{
			activity.constellationNotification.setHint(SearchConditionActivity.noLimitLabel);
			activity.constellation = null;
		}
		else
		{
			activity.constellationNotification.setHint(activity.constellationOptions[index]);
			activity.constellation = (String) activity.constellationOptions[index];
		}
		activity.constellationIndex = index;
	}

	FieldSelectListener(SearchConditionActivity searchConditionActivity)
	{
		activity = searchConditionActivity;
	}
}
