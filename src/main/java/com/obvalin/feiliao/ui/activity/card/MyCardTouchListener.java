package com.obvalin.feiliao.ui.activity.card;

import android.view.MotionEvent;
import android.view.View;

final class MyCardTouchListener implements View.OnTouchListener {
	final MyCardActivity activity;

	MyCardTouchListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Action 1 is ACTION_UP and 8 is View.GONE, so on release the help view is hidden and
		// marked as shown.
		if (event.getAction() == 1) {
			activity.helpView.setVisibility(8);
			activity.cardSettings.markMyCardHelpShown();
		}
		// Returning true consumes every event on this view.
		return true;
	}
}
