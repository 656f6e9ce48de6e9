/*
 * Handles taps on a scratch card message: by direction and state it opens ScratchCardActivity for
 * a result, restarts the transfer, or shows a downloading toast; other combinations do nothing.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.datastruct.ScratchMessage;
import com.obvalin.feiliao.ui.activity.chat.ScratchCardActivity;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class ScratchClickListener implements android.view.View.OnClickListener {

    final ChatSupportManager owner;

    ScratchClickListener(ChatSupportManager chatSupportManager) {
        this.owner = chatSupportManager;
    }

    public final void onClick(View view) {
        // Clicks do nothing without external storage; the tag must be a non-null
        // ScratchMessage.
        if (StorageUtils.isExternalStorageAvailable()) {
            ScratchMessage message = (ScratchMessage) view.getTag();
            // The first matching branch wins, so direction 1 opens the card whatever its state,
            // and state 8 opens it whatever the direction.
            if (message.getDirection() == 1
                    || message.getState() == 8) {
                Intent intent = new Intent();
                intent.setClass(this.owner.chatActivity, ScratchCardActivity.class);
                intent.putExtra("result", true);
                // The message id and session id go as extras, and the result returns to
                // chatActivity's onActivityResult with request code 17.
                intent.putExtra("messageIndex", message.getId());
                intent.putExtra("sessionIndex", message.getSession().getSessionId());
                this.owner.chatActivity.startActivityForResult(intent, 17);
            } else if (message.getDirection() == 2
                    && message.getState() == 0
                    || message.getState() == 5
                    || message.getState() == 9) {
                // The test above groups as (direction 2 and state 0) or state 5 or state 9, so
                // states 5 and 9 restart whatever the direction.
                message.restartTransfer();
            } else if (message.getDirection() == 2
                    && message.getState() == 6) {
                ToastUtils.showShortResource(R.string.file_downloading);
            }
        }
    }
}
