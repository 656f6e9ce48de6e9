/*
 * Dismisses the help overlay when the finger lifts and records in user settings that the help was
 * shown.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.MotionEvent;
import android.view.View;

final class ChatNavigateTouchListener implements android.view.View.OnTouchListener {

    final ChatNavigateActivity activity;

    ChatNavigateTouchListener(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 1 is MotionEvent.ACTION_UP; returning true consumes every touch, so views under the
        // overlay get none.
        if (event.getAction() == 1) {
            activity.helpView.setVisibility(8);
            activity.userSettings.markChatNaviHelpShown();
        }
        return true;
    }
}
