/*
 * Request state that sends accept or reject through its own KeyHandler and waits for the answer in
 * onPrimaryToggled. On success it stores status 2 or 3 and notifies the conversation list. After
 * an accept it also puts the contact's profile item on the single-chat list. On failure only a
 * toast is shown. The constructor registers the state as the handler's listener, which is what
 * routes the answer back here.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ChatListManager;
import com.obvalin.feiliao.engine.KeyHandler;
import com.obvalin.feiliao.engine.ToggleListener;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class PendingRequest extends RequestState implements ToggleListener {
    private KeyHandler keyHandler;
    /**
     * Records whether the last request sent was accept (true) or reject (false), so the shared
     * callback knows which one it answers.
     */
    private boolean armed;

    public PendingRequest() {
        this.keyHandler = new KeyHandler();
        this.armed = false;
        this.keyHandler.setListener(this);
    }

    @Override
    public final void accept() {
        // armed is set before sending, so it already holds the right value if the answer arrives
        // during the send.
        this.armed = true;
        this.keyHandler.sendUpdate(this.getContactId());
    }

    @Override
    public final void reject() {
        this.armed = false;
        this.keyHandler.sendCancel(this.getContactId());
    }

    @Override
    public final void onPrimaryToggled(boolean handled) {
        // On failure, state is unchanged and only a toast is shown. On success, the request
        // moves to the processed messages.
        if (handled) {
            if (this.armed) {
                // Accepted: the profile item's load state becomes 1, which places it on the
                // single-chat list, and the manager refreshes it if the item exists.
                status = 2;
                // 更新列表项
                ChatListManager manager = AppCore.getInstance().getProfileManager();
                PortraitItem item = manager.findItemById(this.getContactId());
                if (null != item) {
                    item.setLoadState(1);
                    manager.refreshItem(item);
                }
            } else {
                status = 3;
            }

            // Runs for both outcomes, after status is already updated.
            AppCore.getInstance().getConversationList().notifyChanged(this);
        } else {
            ToastUtils.showLongResourceNow(R.string.agree_addfetion_failed);
        }
    }

    @Override
    public final void onSecondaryToggled(boolean handled) {
        // NOP
    }
}
