package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class ChatNavigateSubPortraitClickListener implements android.view.View.OnClickListener {

    final ChatNavigateSubActivity activity;

    ChatNavigateSubPortraitClickListener(ChatNavigateSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The portrait button is shown only when the robot item exists.
        activity.openRobotCard(activity.robotItem);
    }
}
