package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class ChatNavigateSubRefreshListener implements android.view.View.OnClickListener {

    final ChatNavigateSubActivity activity;

    ChatNavigateSubRefreshListener(ChatNavigateSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Re-applies the current filterIndex rather than resetting it, so the filter stays.
        ChatNavigateSubActivity.refreshSelected(activity, activity.filterIndex);
    }
}
