/*
 * Single-method hook through which the gallery's touch events are handled.
 */
package com.obvalin.feiliao.ui.extview;

import android.view.MotionEvent;

interface TouchHandler {
	
    boolean handleTouch(MotionEvent ev);
}
