/*
 * Uses a detected gesture to decide, through tapTarget, who receives the rest of a touch: down or
 * up gestures go to the local view and every other type goes to the main container.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.utils.system.gesture.GestureCallback;
import com.obvalin.feiliao.utils.system.gesture.GestureType;

final class GestureTapListener implements GestureCallback {
	final MyCardActivity activity;

	GestureTapListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGesture(GestureType g) {
        if (g == GestureType.GESTURE_DOWN || g == GestureType.GESTURE_UP) {
            activity.tapTarget = TapTarget.TAP2LOCAL_VIEW;
        } else {
            activity.tapTarget = TapTarget.TAP2MAINCONTAINER;
        }
	}
}
