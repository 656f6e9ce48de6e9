/*
 * Handles a click on an assistant card item: a message with content is first shown in a yes/no
 * dialog, and any other message is handled at once.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.view.View;

import com.obvalin.feiliao.datastruct.ChatMessage;
import com.obvalin.feiliao.ui.dialog.DialogFactory;

final class AssistantCardClickListener implements View.OnClickListener {

    AssistantCardClickListener(AssistantCardActivity activity) {
        this.activity = activity;
    }

    final AssistantCardActivity activity;

    @Override
    public final void onClick(View event) {
        // The clicked view's tag must hold a ChatMessage; any other object in the tag makes this
        // cast throw.
        ChatMessage msg = (ChatMessage) event.getTag();
        if (msg.hasContent()) {
            // The dialog is titled with the card's display name, and handleItemAction runs only
            // from its left button.
            DialogFactory.showYesNoDialog(activity, activity.card.getDisplayName(),
                    msg.getContent(), new AssistantCardActionCallback(this, msg));
        } else {
            activity.handleItemAction(msg);
        }
    }
}
