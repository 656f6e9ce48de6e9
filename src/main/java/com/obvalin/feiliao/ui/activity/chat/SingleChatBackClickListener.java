/*
 * Handles the back button of the one-to-one chat: it records 13001 with CrashReporter first, then
 * finishes the activity.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class SingleChatBackClickListener
    implements android.view.View.OnClickListener
{
    final SingleChatActivity activity;

    SingleChatBackClickListener(SingleChatActivity singleChatActivity)
    {
        activity = singleChatActivity;
    }

    @Override
    public final void onClick(View view)
    {
        CrashReporter.getInstance().recordCrash(13001);
        activity.finish();
    }
}
