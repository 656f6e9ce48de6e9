/*
 * Opens a one-to-one chat with the card's contact on click, passing chat_type 0 and the card's
 * contact id.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;

final class StarCardChatClickListener implements View.OnClickListener
{
    final StarCardActivity activity;

    StarCardChatClickListener(final StarCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        Intent intent = new Intent();
        intent.setClass(activity, SingleChatActivity.class);
        // If SingleChatActivity is already in the task, the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("chat_type", 0);
        intent.putExtra("chat_contact_id", activity.card.getContactId());
        activity.startActivity(intent);
    }
}
