/*
 * When the watched id changes to 1, this reloads the ad records from the contact sync store and
 * restarts the ad scheduler with them; any other id is ignored.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.cache.IdListener;

final class ChatNavigateRequestCallback implements IdListener {

    final ChatNavigateActivity activity;

    ChatNavigateRequestCallback(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIdChanged(long id) {
        if (id == 1L) {
            activity.adRecords = activity.contactSync.getStoreInfo();
            // The scheduler is stopped before init receives the new records, and it is started
            // again only afterwards.
            activity.adScheduler.stop();
            activity.adScheduler.init(new Object[] {
                activity.adRecords
            });
            activity.adScheduler.start();
        }
    }
}
