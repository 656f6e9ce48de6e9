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
        // The left button runs the pending action if one exists. The right button closes the
        // screen without running it.
        if (activity.pendingAction != null)
        {
            activity.runPendingAction(activity.pendingAction);
        }
    }

    @Override
    public final void onRightClick()
    {
        activity.finish();
    }
}
