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
		// Action 1 is ACTION_UP and 8 is View.GONE, so on release the hint is hidden and the slide
		// helper is reset.
		if (event.getAction() == 1) {
			activity.hintView.setVisibility(8);
			activity.slideHelper.reset();
		}
		// Returning true consumes every event on this view.
		return true;
	}
}
