/*
 * LinearLayout that gives an outside touch listener the first look at every touch event dispatched
 * to it. If the listener consumes an event, the children never see it. Otherwise, or with no
 * listener set, dispatch goes on as normal.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MainContainerLinearLayout extends LinearLayout
{
    View.OnTouchListener touchListener;

    public MainContainerLinearLayout(final Context CONTEXT)
    {
        super(CONTEXT);
    }

    public MainContainerLinearLayout(final Context CONTEXT, final AttributeSet ATTRS)
    {
        super(CONTEXT, ATTRS);
    }

    public final void setTouchListener(final View.OnTouchListener touchListener)
    {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent EVENT)
    {
        if (this.touchListener != null)
        {
            // A true result returns at once and skips super.dispatchTouchEvent, so the child views
            // get none of that event.
            if (this.touchListener.onTouch(this, EVENT))
            {
                return true;
            }
            else
            {
                return super.dispatchTouchEvent(EVENT);
            }
        }
        return super.dispatchTouchEvent(EVENT);
    }
}
