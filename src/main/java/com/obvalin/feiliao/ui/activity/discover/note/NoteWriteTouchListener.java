/*
 * Hides the smiley panel on any touch of the view this listener is attached to. Returning false
 * leaves the event to the view's own handling.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.view.MotionEvent;
import android.view.View;

final class NoteWriteTouchListener implements View.OnTouchListener
{
    final NoteWriteActivity activity;
    
    NoteWriteTouchListener(NoteWriteActivity noteWriteActivity)
    {
        this.activity = noteWriteActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        this.activity.smileyPanel.setVisibility(View.GONE);
        return false;
    }
    
}
