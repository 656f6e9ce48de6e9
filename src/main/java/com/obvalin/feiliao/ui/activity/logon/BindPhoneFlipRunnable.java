/*
 * Steps the activity's view flipper back one child with slide-in and slide-out animations, unless
 * it already shows the first child.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.view.animation.AnimationUtils;

/**
 * Runnable that flips back to the previous step.
 */
final class BindPhoneFlipRunnable implements Runnable {

	/** Owner. */
	final BindPhoneActivity activity;

	BindPhoneFlipRunnable(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Child 0 has no previous step, so calling this there changes nothing.
		if (activity.flipper.getDisplayedChild() != 0) {
			activity.flipper.setInAnimation(AnimationUtils.makeInAnimation(activity, true));
			activity.flipper.setOutAnimation(AnimationUtils.makeOutAnimation(activity, true));
			activity.flipper.showPrevious();
		}
	}
}
