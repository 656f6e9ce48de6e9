/*
 * Contact item of kind 2 whose acceptance only sets status 2.
 */
package com.obvalin.feiliao.datastruct;

final class AcceptedItem extends ContactItem {
    AcceptedItem() {
    }

    @Override
    public final void markAccepted() {
        setStatus(2);
    }
}
