package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

final class PersonInfoSubmitClickListener implements View.OnClickListener
{
    final PersonBasicInfoActivity activity;

    PersonInfoSubmitClickListener(final PersonBasicInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        // Asks before saving when there are changes; otherwise the screen closes.
        activity.confirmSaveOrFinish();
    }
}
