/*
 * Notification type whose accept and reject both do nothing, leaving status unchanged.
 */
package com.obvalin.feiliao.datastruct;

final class EmptyNotification extends ContactNotification {
    EmptyNotification() {
    }

    @Override
    public final void accept() {
    }

    @Override
    public final void reject() {
    }
}
