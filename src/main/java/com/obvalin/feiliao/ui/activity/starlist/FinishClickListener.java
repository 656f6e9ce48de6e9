/*
 * Closes the star list activity; onCreate attaches it to the top left button.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final StarListActivity activity;

	FinishClickListener(StarListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
