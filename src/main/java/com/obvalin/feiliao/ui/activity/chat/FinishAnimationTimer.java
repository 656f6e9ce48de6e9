/*
 * Finishes the kiss-animation activity 2000 ms after start() is called. onTick is empty, so the
 * 50000 ms interval has no effect.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.os.CountDownTimer;

final class FinishAnimationTimer extends CountDownTimer {
	FinishAnimationTimer(KissAnimationActivity activity){
		super(2000, 50000);
		this.activity = activity;
	}
	
	@Override
	public void onFinish() {
		activity.finish();
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}
	
	final KissAnimationActivity activity;
}
