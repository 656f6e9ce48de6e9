package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.datastruct.ChatMessageList;

final class ChatNavigateSubItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final ChatNavigateSubActivity activity;

    ChatNavigateSubItemClickListener(ChatNavigateSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position is used directly as an index into sessions, so the list and sessions must stay in
        // step.
        ChatMessageList msg = (ChatMessageList) activity.sessions.get(position);
        activity.openSingleChat(msg);
    }
}
