/*
 * Confirm handler for the unblock dialog opened by ContactActionsCard.setupBlack. The left button
 * flips the contact's blocked flag through the sync manager, shows a toast for the resulting
 * state, updates the send button and refreshes the menu. The right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class UnblockListener implements TitleActionListener {
    final ContactActionsCard card;
    private final Contact contact;

    UnblockListener(ContactActionsCard card, Contact contact) {
        this.card = card;
        this.contact = contact;
    }

    @Override
    public final void onLeftClick() {
        // Passes the negation of the current state, so a second confirm would block again.
        AppCore.getInstance().getSyncManager().setContactFlag(contact,
                !this.contact.isBlocked());
        // isBlocked is read again after the update, so the toast shows whatever state
        // setContactFlag left.
        if (contact.isBlocked()) {
            ToastUtils.showLongResourceNow(R.string.block_succee);
        } else {
            ToastUtils.showLongResourceNow(R.string.block_cancel_succee);
        }
        if (card.activity instanceof FeiliaoCardActivity) {
            ((FeiliaoCardActivity) card.activity).updateSendButton();
        }
        // Rebuilding the menu switches entry 5 back to its block label once the contact is
        // unblocked.
        card.refreshActions();
    }

    @Override
    public final void onRightClick() {

    }
}
