package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class PersonInfoDialogCallback implements TitleActionListener
{
    final PersonBasicInfoActivity activity;

    PersonInfoDialogCallback(final PersonBasicInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick()
    {
        // The left button saves the changes. The right button closes the screen without saving.
        if (activity.selfContact != null)
        {
            PersonBasicInfoActivity.saveContact(activity, activity.selfContact);
        }
    }

    @Override
    public final void onRightClick()
    {
        activity.finish();
    }
}
