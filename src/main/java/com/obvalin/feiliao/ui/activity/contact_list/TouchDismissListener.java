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
        // Action 1 is ACTION_UP. Returning true consumes every touch, so nothing beneath the tip
        // receives it.
        if (event.getAction() == 1)
        {
            activity.tipView.setVisibility(View.GONE);
            activity.tipHelper.dismiss();
        }

        return true;
    }

    final ContactListActivity activity;
}
