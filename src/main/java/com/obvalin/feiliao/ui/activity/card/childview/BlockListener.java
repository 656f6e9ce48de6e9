/*
 * Confirm handler for the block dialog opened by ContactActionsCard.setupBlack. The left button
 * flips the contact's blocked flag through the sync manager, shows a matching toast and refreshes
 * the card's menu. The right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class BlockListener implements TitleActionListener {
    final ContactActionsCard card;
    private final Contact contact;

    BlockListener(ContactActionsCard card, Contact contact) {
        this.card = card;
        this.contact = contact;
    }

    @Override
    public final void onLeftClick() {
        // Passes the negation of the current state, so the flag is toggled rather than forced to
        // true.
        AppCore.getInstance().getSyncManager().setContactFlag(contact,
                !this.contact.isBlocked());
        // 用于界面反馈
        if (contact.isBlocked()) {
            ToastUtils.showLongResourceNow(R.string.block_succee);
        } else {
            ToastUtils.showLongResourceNow(R.string.block_cancel_succee);
        }
        if (card.activity instanceof FeiliaoCardActivity) {
            ((FeiliaoCardActivity) card.activity).updateSendButton();
        }
        // Rebuilding the menu makes entry 5 switch between its block and unblock labels.
        card.refreshActions();
    }

    @Override
    public final void onRightClick() {

    }
}
