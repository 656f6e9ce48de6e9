/*
 * Closes the ad panel when its close control is clicked and stores that moment, in epoch
 * milliseconds, in user settings.
 */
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
        // 8 is View.GONE, so the panel also gives up its layout space.
        activity.adLayout.setVisibility(8);
        activity.userSettings.setLastAdPositionChatNaviCloseTime(new Date().getTime());
    }
}
