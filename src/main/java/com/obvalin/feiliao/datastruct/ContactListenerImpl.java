package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.callback.EventDispatcher;

final class ContactListenerImpl implements TransferListener {
    final Contact contact;
    ContactListenerImpl(Contact contact) {
        this.contact = contact;
    }

    @Override
    public final void onStateChanged(boolean oldstate, long newstate) {
    }

    @Override
    public final void onProgress(int percent) {
    }

    /**
     * Only completion is reported, as the same event code PortraitItem.onPortraitData dispatches,
     * carrying the contact id.
     */
    @Override
    public final void onComplete() {
        EventDispatcher.getInstance().dispatch(
                6,
                1048579,
                Long.valueOf(this.contact.contactId));
    }
}
