/*
 * Hides the smiley panel on any touch of the view it is set on. Returning false leaves the event
 * unconsumed, so the view still handles it.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.MotionEvent;
import android.view.View;

final class MultipleSendTouchListener
    implements android.view.View.OnTouchListener
{

    final MultipleSendActivity activity;

    MultipleSendTouchListener(MultipleSendActivity multipleSendActivity)
    {
        activity = multipleSendActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        activity.smileyPanel.setVisibility(8);
        return false;
    }
}
