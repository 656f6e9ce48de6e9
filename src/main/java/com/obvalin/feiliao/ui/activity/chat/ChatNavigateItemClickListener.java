package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.datastruct.ChatMessageList;

final class ChatNavigateItemClickListener implements android.view.View.OnClickListener {

    final ChatNavigateActivity activity;

    ChatNavigateItemClickListener(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold an Integer index into sessions; a missing tag throws
        // here.
        int index = (Integer) view.getTag();
        activity.selectedSession = (ChatMessageList) activity.sessions.get(index);
        activity.openSessionTarget();
    }
}
