/*
 * Closes the AddFetionFriendActivity it was built with whenever the clicked view is pressed, by
 * calling finish on it.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class BackClickListener
    implements View.OnClickListener
{    
    final AddFetionFriendActivity activity;
    
    BackClickListener(AddFetionFriendActivity activity)
    {
        this.activity = activity;    
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
