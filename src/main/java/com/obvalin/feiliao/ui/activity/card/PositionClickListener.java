/*
 * Starts the two-step location picker. A click loads the provinces and shows their names in a
 * choice dialog, and the answer goes to PositionSelectListener, which holds the same array so the
 * indexes match.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class PositionClickListener implements View.OnClickListener {
	final MyCardActivity activity;

	PositionClickListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		CrashReporter.getInstance().recordCrash(15011);
		Area[] areas = AreaDatabase.getProvinces();
        DialogFactory.showChoiceDialog(activity, false, 0, activity.getString(R.string.attachment_panel_position), AreaDatabase.toNames(areas), 0, new PositionSelectListener(this, areas)).show();
	}
}
