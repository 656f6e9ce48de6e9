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
        // The tag holds the row index; the item there must be a ChatSession or the cast throws.
        int index = (Integer) view.getTag();
        ChatSession session = (ChatSession) activity.items.get(index);
        // Only filterType -1 opens a contact; other filters ignore the click. An unknown
        // conversation shows an error toast.
        if (activity.filterType == -1) {
            PortraitItem portraitItem = activity.portraitRepository.find(session.getConversationId());
            if (portraitItem != null)
                ChatNavigateSubActivity.openContact(activity, portraitItem.getContact());
            else {
                activity.getBaseContext();
                ToastUtils.showShortResource(R.string.contactlist_get_contact_error);
            }
        }
    }
}
