/*
 * Opens the contact card screen when a chat avatar is tapped; SessionAdapter puts the sender's
 * Contact, or null, in the avatar view's tag, and a null tag makes the tap do nothing.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;

final class CardClickListener implements android.view.View.OnClickListener {

    final SessionAdapter adapter;

    CardClickListener(SessionAdapter sessionAdapter) {
        this.adapter = sessionAdapter;
    }

    public final void onClick(View view) {
        Contact contact = (Contact) view.getTag();
        if (contact != null) {
            Intent intent = new Intent();
            intent.setClass(this.adapter.chatActivity, FeiliaoCardActivity.class);
            // If a card activity is already in the task, the activities above it are closed
            // instead of another copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("chat_contact_id", contact.getContactId());
            intent.putExtra("feiliao_card_type", 61441);
            this.adapter.chatActivity.startActivity(intent);
        }
    }
}
