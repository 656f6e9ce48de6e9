/*
 * Turns each detected gesture into a routing choice for the current touch sequence. GESTURE_DOWN
 * and GESTURE_UP keep the sequence on the child view, and any other gesture hands it to the main
 * container's drawer listener.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import com.obvalin.feiliao.utils.system.gesture.GestureCallback;
import com.obvalin.feiliao.utils.system.gesture.GestureType;

final class ChildGestureListener implements GestureCallback
{
    private final BaseMainChildActivity owner;

    ChildGestureListener(final BaseMainChildActivity OWNER)
    {
        this.owner = OWNER;
    }

    @Override
    public final void onGesture(final GestureType GESTURE)
    {
        if (GESTURE == GestureType.GESTURE_DOWN || GESTURE == GestureType.GESTURE_UP)
        {
            this.owner.touchState= TouchState.TAP2LOCAL_VIEW;
        }
        else
        {
            this.owner.touchState = TouchState.TAP2MAINCONTAINER;
        }

    }
}
