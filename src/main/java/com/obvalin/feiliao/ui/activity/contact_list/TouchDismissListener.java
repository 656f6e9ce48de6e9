/*
 * Touch listener for the help view that hides it and marks the contact list help as shown when a
 * finger lifts (action 1, ACTION_UP). It always returns true, consuming every touch so views
 * beneath never see it.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener
{
    TouchDismissListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == 1)
        {
            activity.helpView.setVisibility(View.GONE);
            activity.userSettings.markContactListHelpShown();
        }

        return true;
    }

    final ContactListActivity activity;
}
