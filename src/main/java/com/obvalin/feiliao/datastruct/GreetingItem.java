/*
 * Contact item of kind 1 whose markPending, besides setting status 1, saves the recommend manager,
 * marks the contact in the sync manager and logs the localized agree text as an event for the
 * contact.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.felio.R;

final class GreetingItem extends ContactItem {
    GreetingItem() {
    }

    @Override
    public final void markPending() {
        // Status is set before the save so the saved state already holds the pending status.
        setStatus(1);
        AppCore.getInstance().getBuddyRecommendManager().save();
        AppCore.getInstance().getSyncManager().markContact(getContactId());

        String message = AppCore.getInstance().getResources().getString(R.string.say_hi_agree);
        AppCore.getInstance().getDataCache();
        MessageStore.logEvent(getContactId(), message);
    }

    @Override
    public final void markAccepted() {
        setStatus(2);
    }
}
