/*
 * Opens the contact card for a conversation row tapped in the sub-navigation list. The row index
 * comes from the view tag, the session comes from sessions at that index, and the contact is
 * looked up in chatListManager by conversation id.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class ChatNavigateSubTagClickListener implements android.view.View.OnClickListener {

    final ChatNavigateSubActivity activity;

    ChatNavigateSubTagClickListener(ChatNavigateSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer set when the row was bound; a missing tag throws
        // NullPointerException on unboxing.
        int index = (Integer) view.getTag();
        ChatSession session = (ChatSession) activity.sessions.get(index);
        // Only groupType -1 opens a contact; other filters ignore the click. An unknown
        // conversation shows an error toast.
        if (activity.groupType == -1) {
            PortraitItem portraitItem = activity.chatListManager.findItemById(session.getConversationId());
            if (portraitItem != null)
                activity.openCard(portraitItem.getContactId());
            else {
                activity.getBaseContext();
                ToastUtils.showShortResource(R.string.contactlist_get_contact_error);
            }
        }
    }
}
