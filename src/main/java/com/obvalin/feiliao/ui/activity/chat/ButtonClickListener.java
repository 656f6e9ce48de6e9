package com.obvalin.feiliao.ui.activity.chat;

import android.app.ProgressDialog;
import android.view.View;

import com.obvalin.feiliao.datastruct.ChatMessage;

/**
 * The footer button of an assistant without text input: asks the assistant for its item and waits
 * for the answer with the progress dialog.
 */
final class ButtonClickListener implements View.OnClickListener {
    final SingleChatActivity activity;

    private final ChatMessage flow;

    private final ProgressDialog progress;

    ButtonClickListener(SingleChatActivity activity, ChatMessage flow, ProgressDialog progress) {
        this.activity = activity;
        this.flow = flow;
        this.progress = progress;
    }

    @Override
    public final void onClick(View v) {
        this.flow.enqueue();
        this.progress.show();
    }
}
