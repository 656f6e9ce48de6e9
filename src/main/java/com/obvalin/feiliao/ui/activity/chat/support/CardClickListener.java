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
        // The tag is the Contact set by SessionAdapter, or null when unknown, in which case
        // nothing opens.
        Contact remoteContact1 = (Contact) view.getTag();
        if (remoteContact1 != null) {
            Intent intent1 = new Intent();
            intent1.setClass(this.adapter.chatActivity, FeiliaoCardActivity.class);
            // If a card activity is already in the task, those above it are finished.
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.putExtra("chat_contact_id", remoteContact1.getContactId());
            intent1.putExtra("feiliao_card_type", 61441);
            this.adapter.chatActivity.startActivity(intent1);
        }
    }
}
