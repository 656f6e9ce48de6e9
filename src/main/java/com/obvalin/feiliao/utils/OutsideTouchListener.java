/*
 * A touch listener on the popup's content view. It dismisses PopupHelper's current popup on any
 * touch and returns false so the event still reaches the view.
 */
package com.obvalin.feiliao.utils;

import android.view.MotionEvent;
import android.view.View;

/** 点击浮动框外部拦截 */
final class OutsideTouchListener implements View.OnTouchListener
{
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (PopupHelper.popupWindow != null)
        {
            PopupHelper.popupWindow.dismiss();
        }
        return false;
    }
}
