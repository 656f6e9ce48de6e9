/*
 * Splits one touch sequence between the card screen, its gesture detector and the main listener of
 * the parent MainContainerActivity. A press starts a drag and lets the detector decide. tapTarget,
 * which GestureTapListener also sets, then picks where the moves and the release go. Returning
 * false lets the touched view still handle every event, and the view sees a cancel wherever the
 * action was rewritten.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.MotionEvent;
import android.view.View;

import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;

final class MainContainerTouchListener implements View.OnTouchListener {
	boolean dragging;
	final MyCardActivity activity;

	MainContainerTouchListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// getParent() must be a MainContainerActivity, or this cast throws.
		MainContainerActivity main = (MainContainerActivity) activity.getParent();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragging = true;
            activity.tapTarget = TapTarget.DETECTOR;
            main.mainTouchListener.onTouch(main.mainContainer, event);
            activity.gestureDetector.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            if (activity.tapTarget == TapTarget.DETECTOR) {
                activity.gestureDetector.onTouchEvent(event);
            } else if (activity.tapTarget == TapTarget.TAP2MAINCONTAINER) {
                main.mainTouchListener.onTouch(main.mainContainer, event);
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;

            if (activity.tapTarget == TapTarget.DETECTOR) {
                main.mainTouchListener.onTouch(main.mainContainer, event);
                activity.gestureDetector.onTouchEvent(event);
            } else if (activity.tapTarget != TapTarget.TAP2LOCAL_VIEW) {
                main.mainTouchListener.onTouch(main.mainContainer, event);
                activity.gestureDetector.onTouchEvent(event);
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
		return false;
	}
}
