package com.obvalin.feiliao.ui.activity.chat;

final class ChatNavigateLoadRunnable implements Runnable {

    final ChatNavigateActivity activity;

    ChatNavigateLoadRunnable(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ChatNavigateActivity.beginLoad(activity);
        // After loading, an empty list shows the empty state; otherwise it is hidden and the
        // messages are redrawn.
        if (activity.messageList.size() == 0) {
            ChatNavigateActivity.showEmptyState(activity);
        } else {
            ChatNavigateActivity.hideEmptyState(activity);
            ChatNavigateActivity.refreshMessages(activity);
        }
    }
}
