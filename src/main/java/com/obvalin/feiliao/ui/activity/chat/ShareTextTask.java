package com.obvalin.feiliao.ui.activity.chat;

/**
 * Puts the shared text into the chat input, in text mode, ready to be sent.
 */
final class ShareTextTask implements Runnable {
    final SingleChatActivity activity;

    private final String text;

    ShareTextTask(SingleChatActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.text != null) {
            this.activity.inputBar.switchToTextMode(false);
            this.activity.inputBar.setInputText(this.text);
        }
    }
}
