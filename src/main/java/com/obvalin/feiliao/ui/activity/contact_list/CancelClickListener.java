/*
 * Click handler for the add-friend screen that closes the activity by calling finish on it and
 * does nothing else.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    CancelClickListener(AddFriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }

    final AddFriendActivity activity;
}
