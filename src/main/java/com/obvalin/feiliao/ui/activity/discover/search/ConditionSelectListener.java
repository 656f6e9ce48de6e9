/*
 * Stores the option picked in a single-choice dialog into the condition screen field chosen by the
 * type given at construction, and shows the picked label as that row's hint.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class ConditionSelectListener implements ChoiceCallback
{
	final SearchConditionActivity activity;
	private final int conditionType;

	@Override
	public final void onChoiceSelected(CharSequence values[], int index)
	{
		// Index 0 shows the shared no-limit label. Other indexes read the label from the
		// activity's currentOptions, which has to be the array the dialog showed.
		if (index == 0)
		{
			activity.currentNotification.setHint(SearchConditionActivity.noLimitLabel);
		}
		else
		{
			activity.currentNotification.setHint(activity.currentOptions[index]);
		}
		// Only types 1, 2, 5 and 6 store the index; any other type updates just the hint.
		switch (conditionType)
		{
		default:
			break;

		case 1:
			activity.sex = index;
			break;

		case 2:
			activity.age = index;
			break;

		case 5:
			activity.sina = index;
			break;

		case 6:
			activity.portrait = index;
			break;
		}
	}

	ConditionSelectListener(SearchConditionActivity searchConditionActivity, int type)
	{
		activity = searchConditionActivity;
		conditionType = type;
	}
}
