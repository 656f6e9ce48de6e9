/*
 * Closes the chat background picker when its view is clicked, calling finish without setting a
 * result.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    final ChatChangeBgActivity activity;

    CloseClickListener(ChatChangeBgActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.finish();
    }
}
