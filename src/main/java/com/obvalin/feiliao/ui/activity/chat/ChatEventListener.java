package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.callback.EventListener;
import com.obvalin.feiliao.ui.extview.chat_view.ChatFooterEvent;

/**
 * Reacts to global events that affect the chat input area.
 *
 * Dispatches the matching footer update for events 25, 9 and 41: tab widget
 * refresh, emoticon shop button state update, or install-done confirmation.
 */
final class ChatEventListener implements EventListener {
    final BaseChatActivity activity;

    ChatEventListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    /**
     * The checks are independent ifs, and each ID maps to one footer action. Event 41 dispatches
     * only when status is 1048579. Any other ID is ignored.
     */
    @Override
    public final void onEvent(int eventId, int status, Object obj) {
        if (eventId == 25) {
            this.activity.inputBar.onEmotionEvent(ChatFooterEvent.updateTabWidget);
        }
        if (eventId == 9) {
            this.activity.inputBar.onEmotionEvent(ChatFooterEvent.updateGotoEmotShopState);
        }
        if (eventId == 41 && status == 1048579) {
            this.activity.inputBar.onEmotionEvent(ChatFooterEvent.emotionPkgInstallDone);
        }
    }
}
