/*
 * Notification whose accept calls sendClose on a KeyHandler for the contact and then waits for the
 * handler's secondary toggle callback: success sets status 2 and notifies the conversation list,
 * while failure shows a toast. Reject sets status 3 locally without calling the handler.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.KeyHandler;
import com.obvalin.feiliao.engine.ToggleListener;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class FriendAddNotification extends ContactNotification implements ToggleListener {
    private KeyHandler sender = new KeyHandler();

    public FriendAddNotification() {
        this.sender.setListener(this);
    }

    @Override
    public final void accept() {
        this.sender.sendClose(getContactId());
    }

    @Override
    public final void reject() {
        this.status = 3;
        AppCore.getInstance().getConversationList().notifyChanged(this);
    }

    @Override
    public final void onPrimaryToggled(boolean notifyClear) {
    }

    @Override
    public final void onSecondaryToggled(boolean notifyClear) {
        if (notifyClear) {
            this.status = 2;
            AppCore.getInstance().getConversationList().notifyChanged(this);
            return;
        }
        ToastUtils.showLongResourceNow(R.string.agree_addfetion_failed);
    }
}
