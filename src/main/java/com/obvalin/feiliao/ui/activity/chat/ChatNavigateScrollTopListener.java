/*
 * Scrolls the recent-session list back to its first row through setSelection(0) when the attached
 * view is clicked.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class ChatNavigateScrollTopListener implements android.view.View.OnClickListener {

    final ChatNavigateActivity activity;

    ChatNavigateScrollTopListener(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.recentList.setSelection(0);
    }
}
