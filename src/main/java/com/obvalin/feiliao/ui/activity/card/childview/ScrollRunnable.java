/*
 * Animates a CustomScrollView by a vertical distance over 500 ms on an accelerate-decelerate
 * curve. scrollBy starts the Scroller and posts this runnable, which moves the view on each run
 * until the Scroller is done, with scrollBlocked held true meanwhile.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

final class ScrollRunnable implements Runnable {
	public ScrollRunnable(CustomScrollView parent) {
		scrollView = parent;
		duration = 500;
		scroller = new Scroller(parent.getContext(), new AccelerateDecelerateInterpolator());
	}

	public final void scrollBy(int i) {
		if (i != 0) {
			scrollView.scrollBlocked = true;
			// Dropping a pending run keeps a second scrollBy from starting a parallel loop.
			scrollView.removeCallbacks(this);
			scroller.startScroll(0, 0, 0, i, duration);
			scrollView.post(this);
		}
	}

	@Override
	public final void run() {
		Scroller scroller = this.scroller;
		boolean computeScrollOffset = scroller.computeScrollOffset();
		int currY = scroller.getCurrY();
		// The view moves from lastScrollY by minus the progress: starting at 300 with a distance
		// of 300, it ends at 0.
		scrollView.scrollTo(0, scrollView.lastScrollY - currY);
		if (computeScrollOffset) {
			scrollView.scrollBlocked = true;
			scrollView.post(this);
		} else {
			scrollView.scrollBlocked = false;
			CustomScrollView.resetLastScrollY(scrollView);
			scroller.forceFinished(true);
			if (scrollView.scrollListener != null) {
				if (scrollView.getScrollY() <= scrollView.threshold / 2) {
				} else {
				}
			}
		}
	}

	final CustomScrollView scrollView;
	private int duration;
	private Scroller scroller;
}
