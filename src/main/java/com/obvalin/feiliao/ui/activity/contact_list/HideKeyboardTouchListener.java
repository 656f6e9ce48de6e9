/*
 * Touch listener that hides the soft keyboard when a finger goes down (action 0, ACTION_DOWN). It
 * returns false so the touched view still handles the event as usual.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardTouchListener implements View.OnTouchListener
{
    HideKeyboardTouchListener(BaseContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == 0)
        {
            activity.hideSoftKeyboard();
        }

        return false;
    }

    final BaseContactListActivity activity;
}
