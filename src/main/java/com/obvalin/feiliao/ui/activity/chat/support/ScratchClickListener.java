package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.datastruct.AbsScratchMessage;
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
        // AbsScratchMessage.
        if (StorageUtils.isExternalStorageAvailable()) {
            AbsScratchMessage message1 = (AbsScratchMessage) view.getTag();
            // Bubble type 1 or state 8 opens the card, with request code 17 returned to the chat
            // activity.
            if (message1.getBubbleType() == 1
                    || message1.getScratchState() == 8) {
                Intent intent1 = new Intent();
                intent1.setClass(this.owner.chatActivity, ScratchCardActivity.class);
                intent1.putExtra("result", true);
                intent1.putExtra("messageIndex", message1.getIndex());
                intent1.putExtra("sessionIndex", message1.getSession().getSessionId());
                this.owner.chatActivity.startActivityForResult(intent1, 17);
            } else if (message1.getBubbleType() == 2
                    && message1.getScratchState() == 0
                    || message1.getScratchState() == 5
                    || message1.getScratchState() == 9) {
                // && binds tighter than ||, so states 5 and 9 download whatever the bubble type;
                // state 0 only for bubble type 2.
                message1.download();
            } else if (message1.getBubbleType() == 2
                    && message1.getScratchState() == 6) {
                ToastUtils.showShortResource(R.string.file_downloading);
            }
        }
    }
}
