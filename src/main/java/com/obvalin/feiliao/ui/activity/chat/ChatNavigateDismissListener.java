package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import java.util.Date;

final class ChatNavigateDismissListener implements android.view.View.OnClickListener {

    final ChatNavigateActivity activity;

    ChatNavigateDismissListener(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.backgroundView.setVisibility(8);
        // Records the close time in epoch milliseconds when the user hides the background.
        activity.tracker.setCloseTime(new Date().getTime());
    }
}
