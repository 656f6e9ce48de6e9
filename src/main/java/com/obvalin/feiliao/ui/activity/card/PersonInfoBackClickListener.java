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
        // With changes, the screen stays open and the changes are saved. Otherwise back closes
        // the screen.
        if (activity.hasChanges())
        {
            if (activity.selfContact != null)
            {
                PersonBasicInfoActivity.saveContact(activity, activity.selfContact);
            }
        }
        else
        {
            activity.finish();
        }
    }
}
