/*
 * Handles the province choice by opening a second dialog listing that province's cities, then
 * passes the province name and the city array on to ContactSaveListener.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class PositionSelectListener implements ChoiceCallback {
	final PositionClickListener parent;
	private final Area[] areas;

	PositionSelectListener(PositionClickListener clickListener, Area[] areas) {
		parent = clickListener;
		this.areas = areas;
	}

	@Override
	public final void onChoiceSelected(CharSequence[] items, int choice) {
		// A negative choice such as -1 opens nothing. For choice 2, the third province supplies
		// both the name and the code used for the city lookup.
		if (choice >= 0) {
			String provinceName = areas[choice].getName();
			Area[] areas = AreaDatabase.getCitiesOf(this.areas[choice].getCode());
			DialogFactory.showChoiceDialog(parent.activity, true, 0, parent.activity.getString(R.string.attachment_panel_position), AreaDatabase.toNames(areas), 0, new ContactSaveListener(this, provinceName, areas)).show();
		}
	}
}
