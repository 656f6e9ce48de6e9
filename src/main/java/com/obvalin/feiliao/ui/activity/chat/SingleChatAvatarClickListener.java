/*
 * Click handler for the avatar in SingleChatActivity that passes the fixed code 13002 to
 * CrashReporter, then opens the contact card. It keeps no state besides the activity.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class SingleChatAvatarClickListener
    implements android.view.View.OnClickListener
{
    final SingleChatActivity activity;

    SingleChatAvatarClickListener(SingleChatActivity singleChatActivity)
    {
        activity = singleChatActivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Same destination as SingleChatRefreshListener, but only this path records the counter.
        CrashReporter.getInstance().recordCrash(13002);
        activity.openContactCard();
    }
}
