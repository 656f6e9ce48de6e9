/*
 * Hides the soft keyboard when a touch starts on the contact list (action 0 is ACTION_DOWN). It
 * returns false so the list still scrolls and handles the touch.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.MotionEvent;
import android.view.View;

final class FetionTouchListener
    implements View.OnTouchListener
{
    FetionTouchListener(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == 0) {
            activity.hideSoftKeyboard();
        }
        return false;
    }

    final FetionContactListActivity activity;
}
