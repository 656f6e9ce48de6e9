package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

final class PersonInfoBackClickListener implements View.OnClickListener
{
    final PersonBasicInfoActivity activity;

    PersonInfoBackClickListener(final PersonBasicInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        // When validateInput is true, the screen stays open and only a pending action runs, if
        // there is one. Otherwise back closes the screen.
        if (activity.validateInput())
        {
            if (activity.pendingAction != null)
            {
                activity.runPendingAction(activity.pendingAction);
            }
        }
        else
        {
            activity.finish();
        }
    }
}
