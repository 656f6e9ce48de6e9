/*
 * Routes a tap on a session row by its session id: -1 reports code 12003 through CrashReporter and
 * opens the session group, -2 starts the buddy recommendation screen, and any other id opens that
 * session.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.utils.ActivityLauncher;

final class ChatNavigateItemSelectListener implements android.widget.AdapterView.OnItemClickListener {

    final ChatNavigateActivity activity;

    ChatNavigateItemSelectListener(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position is used directly as the index into sessions.
        ChatMessageList msg = (ChatMessageList) activity.sessions.get(position);
        // Ids -1 and -2 mark special rows, and both checks come before the generic branch, so
        // those rows never reach openSession.
        if (msg.getSessionId() == -1) {
            CrashReporter.getInstance().recordCrash(12003);
            activity.openSessionGroup(msg);
            return;
        }
        if (msg.getSessionId() == -2) {
            ActivityLauncher.startBuddyRecommend(activity);
            return;
        } else {
            activity.openSession(msg);
            return;
        }
    }
}
