package com.obvalin.feiliao.ui.activity.chat;

import android.view.MotionEvent;
import android.view.View;

/**
 * Collapses the chat footer when a touch on the view is released.
 */
final class ChatTouchListener implements View.OnTouchListener {
    final BaseChatActivity activity;

    ChatTouchListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP.
        if (event.getAction() == 1) {
            this.activity.inputBar.hideBottomPanelAndKeyboard();
        }
        // Returning false leaves the touch to the view's own handling.
        return false;
    }
}
