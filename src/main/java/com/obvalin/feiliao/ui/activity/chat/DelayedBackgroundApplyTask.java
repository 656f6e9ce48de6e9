/*
 * Runs once the click listener's 300 ms delay ends and finishes the activity with the chosen
 * item's itemId, reaching the activity through the listener's activity field.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.activity.chat.support.EmoticonItem;

/**
 * Delayed task to apply the selected background theme.
 */
final class DelayedBackgroundApplyTask implements Runnable {
    final BackgroundItemClickListener listener;
    private final EmoticonItem item;

    DelayedBackgroundApplyTask(BackgroundItemClickListener listener, EmoticonItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void run() {
        this.listener.activity.finishWithThemeId(this.item.itemId);
    }
}
