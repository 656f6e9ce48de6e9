package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.datastruct.FileTransferMessage;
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
        // FileTransferMessage.
        if (StorageUtils.isExternalStorageAvailable()) {
            FileTransferMessage message1 = (FileTransferMessage) view.getTag();
            // Bubble type 1 or state 8 opens the card, with request code 17 returned to the chat
            // activity.
            if (message1.getDirection() == 1
                    || message1.getState() == 8) {
                Intent intent1 = new Intent();
                intent1.setClass(this.owner.chatActivity, ScratchCardActivity.class);
                intent1.putExtra("result", true);
                intent1.putExtra("messageIndex", message1.getId());
                intent1.putExtra("sessionIndex", message1.getSession().getSessionId());
                this.owner.chatActivity.startActivityForResult(intent1, 17);
            } else if (message1.getDirection() == 2
                    && message1.getState() == 0
                    || message1.getState() == 5
                    || message1.getState() == 9) {
                // && binds tighter than ||, so states 5 and 9 download whatever the bubble type;
                // state 0 only for bubble type 2.
                message1.restartTransfer();
            } else if (message1.getDirection() == 2
                    && message1.getState() == 6) {
                ToastUtils.showShortResource(R.string.file_downloading);
            }
        }
    }
}
