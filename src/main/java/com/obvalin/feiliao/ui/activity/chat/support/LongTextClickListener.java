/*
 * Opens the tapped message's full content in CheckContextActivity as the "context" extra; content
 * of 140 characters or fewer makes the click do nothing.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.ui.activity.chat.CheckContextActivity;

/**
 * Handles click on a long text message (>140 chars) to open full-text viewer.
 */
final class LongTextClickListener implements View.OnClickListener {
    final ChatSupportManager owner;

    LongTextClickListener(ChatSupportManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The view's tag must hold a BaseMessage with non-null content, or the cast or length
        // check throws.
        BaseMessage msg = (BaseMessage) view.getTag();
        if (msg.getContent().length() > 140) {
            // Starts from the owner's chat activity, not the clicked view's context.
            Context context = this.owner.chatActivity;
            String content = msg.getContent();
            Intent intent = new Intent();
            intent.setClass(context, CheckContextActivity.class);
            intent.putExtra("context", content);
            context.startActivity(intent);
        }
    }
}
