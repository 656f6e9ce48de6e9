/*
 * Opens ViewImageActivity for the image message stored as the clicked view's tag. It passes the
 * message id, the session id and isDwonload set to false.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ImageMessage;

final class MultipleSessionImageClickListener
    implements android.view.View.OnClickListener
{
    final MultipleSessionActivity activity;

    MultipleSessionImageClickListener(MultipleSessionActivity multipleSessionActivity)
    {
        activity = multipleSessionActivity;
    }

    @Override
    public final void onClick(View view)
    {
        // The tag must hold an ImageMessage, or the cast throws.
        BaseMessage message = (ImageMessage)view.getTag();
        Context context = activity;
        Intent intent = new Intent();
        intent.setClass(context, ViewImageActivity.class);
        // Extras are read back by exact key, so the spelling isDwonload must stay as it is.
        intent.putExtra("isDwonload", false);
        intent.putExtra("messageIndex", message.getId());
        intent.putExtra("sessionIndex", message.getSession().getSessionId());
        context.startActivity(intent);
    }
}
