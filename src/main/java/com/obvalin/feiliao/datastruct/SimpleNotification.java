/*
 * Notification whose accept and reject each set a status once, 2 and 3 respectively, notifying the
 * conversation list only when the status changes.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MessageStore;

final class SimpleNotification extends ContactNotification {
    SimpleNotification() {
    }

    /**
     * Accept also logs an event for the contact with an empty text.
     */
    @Override
    public final void accept() {
        if (this.status != 2) {
            this.status = 2;
            AppCore.getInstance().getDataCache();
            MessageStore.logEvent(getContactId(), "");
            AppCore.getInstance().getConversationList().notifyChanged(this);
        }
    }

    @Override
    public final void reject() {
        if (this.status != 3) {
            this.status = 3;
            AppCore.getInstance().getConversationList().notifyChanged(this);
        }
    }
}
