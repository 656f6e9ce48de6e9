/*
 * Opens ChatContactListActivity to pick a contact, passing a source type and data type 0, and
 * waits for its result under a fixed request code.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.view.View;

final class ChatNavigateSelectListener implements android.view.View.OnClickListener {

    final ChatNavigateActivity activity;

    ChatNavigateSelectListener(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity, com.obvalin.feiliao.ui.activity.chat.ChatContactListActivity.class);
        intent.putExtra("chat_contact_list_from_type", 0xf0001);
        intent.putExtra("chat_contact_list_data_type", 0);
        // onActivityResult must match this same request code to receive the pick.
        activity.startActivityForResult(intent, 15728641);
    }
}
