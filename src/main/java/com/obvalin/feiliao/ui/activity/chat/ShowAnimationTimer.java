/*
 * Starts the kiss animation drawable 100 ms after start() is called. onTick does nothing.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.os.CountDownTimer;

final class ShowAnimationTimer extends CountDownTimer {

	ShowAnimationTimer(KissAnimationActivity activity){
		super(100, 50000);
		this.activity = activity;
	}
	@Override
	public void onFinish() {
		activity.animationDrawable.start();
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}
	final KissAnimationActivity activity;
}
