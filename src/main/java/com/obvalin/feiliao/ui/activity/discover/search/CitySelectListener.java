/*
 * Handles the city choice dialog that opens after a province pick. It writes the province, the
 * chosen city and its index into the condition screen, then shows them as the location hint.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import com.obvalin.feiliao.ui.activity.card.Area;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class CitySelectListener implements ChoiceCallback
{

	final ProvinceSelectListener listener;
	private final Area cities[];
	private final String provinceName;

	@Override
	public final void onChoiceSelected(CharSequence values[], int index)
	{
		listener.activity.province = provinceName;
		listener.activity.cityIndex = index;
		// Index 0 stands for no city, so real cities are offset by one. For example, index 3 reads
		// cities[2], and the hint becomes the province, a dash and that city's name.
		if (index > 0)
		{
			listener.activity.city = cities[index - 1].getName();
			listener.activity.locationNotification.setHint((new StringBuilder()).append(listener.activity.province).append("-").append(listener.activity.city).toString());
		}
		else
		{
			listener.activity.city = null;
			listener.activity.locationNotification.setHint(listener.activity.province);
		}
	}

	CitySelectListener(ProvinceSelectListener provinceSelectListener, String province, Area cityList[])
	{
		listener = provinceSelectListener;
		provinceName = province;
		cities = cityList;
	}
}
