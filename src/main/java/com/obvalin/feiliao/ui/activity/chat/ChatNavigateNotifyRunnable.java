/*
 * Tells the list adapter that its data changed so the rows redraw; it is skipped while the adapter
 * has not been created.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class ChatNavigateNotifyRunnable implements Runnable {

    final ChatNavigateActivity activity;

    ChatNavigateNotifyRunnable(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.adapter != null)
            activity.adapter.notifyDataSetChanged();
    }
}
