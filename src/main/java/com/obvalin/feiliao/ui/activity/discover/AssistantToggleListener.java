/*
 * Handles a tap on a message's toggle: it sets the button from the message's failed state, answers
 * the message, and shows progress with the message's extra text or a default wait string.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.view.View;
import android.widget.ToggleButton;

import com.obvalin.feiliao.datastruct.ChatMessage;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

final class AssistantToggleListener implements View.OnClickListener {

    AssistantToggleListener(AssistantCardActivity host, ToggleButton toggle, ChatMessage message) {
        this.activity = host;
        this.button = toggle;
        this.msg = message;
    }

    final AssistantCardActivity activity;
    private final ToggleButton button;
    private final ChatMessage msg;

    @Override
    public final void onClick(View v) {
        // The checked state is forced from isFailed instead of kept from the tap. For example, a
        // failed message leaves the button checked and is rejected, and any other message is
        // accepted.
        this.button.setChecked(this.msg.isFailed());
        String extra = this.msg.getExtra();
        if (StringUtils.isBlank(extra)) {
            extra = this.activity.getString(R.string.assistant_card_wait);
        }
        if (this.msg.isFailed()) {
            this.msg.reject();
        } else {
            this.msg.accept();
        }
        this.activity.showProgress(extra);
    }
}
