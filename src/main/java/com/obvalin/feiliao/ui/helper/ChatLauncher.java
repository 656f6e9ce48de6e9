package com.obvalin.feiliao.ui.helper;

import android.app.Activity;
import android.content.Intent;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;

/**
 * Opens the one-to-one chat with a contact picked from a list.
 */
public final class ChatLauncher
{
    private ChatLauncher()
    {
    }

    /**
     * An item that names a contact hands its chat id (ConversationItem.getId), else its peer id;
     * with neither the chat gets no contact.
     */
    public static void startSingleChat(Activity activity, ConversationItem item)
    {
        Intent intent = new Intent(activity, SingleChatActivity.class);
        intent.putExtra("chat_type", 0);
        if (item.hasContactId())
            intent.putExtra("chat_contact_id", item.getId());
        else if (item.hasPeer())
            intent.putExtra("chat_contact_id", item.getPeerId());
        activity.startActivity(intent);
    }

    public static void startContactChat(Activity activity, Contact contact)
    {
        Intent intent = new Intent(activity, SingleChatActivity.class);
        intent.putExtra("chat_type", 0);
        if (contact.isValidContact())
            intent.putExtra("chat_contact_id", contact.getContactId());
        activity.startActivity(intent);
    }
}
