/*
 * Closes the annex popup when a finger lifts outside its content. It checks the event's
 * coordinates against the content view's drawing rectangle. Other actions, and lifts inside, only
 * log. It always returns false, so the touch is never consumed.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.obvalin.feiliao.utils.Logger;

final class PopupTouchListener implements View.OnTouchListener
{
    final NoteWriteActivity activity;
    
    PopupTouchListener(NoteWriteActivity noteWriteActivity)
    {
        this.activity = noteWriteActivity;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            Rect rect = new Rect();
            this.activity.annexPopup.getContentView().getDrawingRect(rect);
            int x = (int)event.getX();
            int y = (int)event.getY();
            Logger.logDebugWithTag(NoteWriteActivity.TAG, "rect="+rect + " x=" + x + ",y=" + y);
            
            // Rect.contains excludes the right and bottom edges. With a 400x300 rect at 0,0, a
            // lift at x=399 keeps the popup open, while x=400 dismisses it.
            if(!rect.contains(x, y))
            {
                this.activity.annexPopup.dismiss();
            }
            else
            {
                Logger.logDebugWithTag(NoteWriteActivity.TAG, "contentview on touch...v=" + view + " event=" + event);
            }
        }
        return false;
    }
    
}
