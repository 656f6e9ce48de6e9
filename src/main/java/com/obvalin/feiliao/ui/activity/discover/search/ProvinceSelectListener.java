/*
 * Handles the province choice dialog on the condition screen. Picking a province opens a second
 * choice dialog of its cities, whose CitySelectListener completes the selection; picking no limit
 * clears both province and city.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.app.Dialog;

import com.obvalin.feiliao.ui.activity.card.Area;
import com.obvalin.feiliao.ui.activity.card.AreaDatabase;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.ui.dialog.DialogFactory;

final class ProvinceSelectListener implements ChoiceCallback
{
	final SearchConditionActivity activity;

	@Override
	public final void onChoiceSelected(CharSequence values[], int index)
	{
		activity.locationIndex = index;
		if (index > 0)
		{
			// Entries are offset by one because index 0 is no limit, so index 1 reads
			// locations[0].
			String province = activity.locations[index - 1].getName();
			Area cities[] = AreaDatabase.getCitiesOf(activity.locations[index - 1].getCode());
			// The city dialog preselects the saved cityIndex only when the same province as before
			// is picked; a new province starts at 0. The province field itself is written only
			// when a city entry is picked.
			Dialog dialog = DialogFactory.showChoiceDialog(activity, true, 0, "", SearchConditionActivity.withNoLimit(AreaDatabase.toNames(cities)), province.equals(activity.province) ? activity.cityIndex : 0, new CitySelectListener(this, province, cities));
			dialog.show();
		}
		else
		{
			activity.province = null;
			activity.city = null;
			activity.locationNotification.setHint(SearchConditionActivity.noLimitLabel);
		}
	}

	ProvinceSelectListener(SearchConditionActivity searchConditionActivity)
	{
		activity = searchConditionActivity;
	}
}
