/*
 * Runs on the UI thread for one contact number: it fetches the contact from the sync manager,
 * loads its portrait and redraws the black list.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;

final class BlackListContactUpdateRunnable implements Runnable {

    final BlackListContactListener listener;

    private final long buddyNo;

    BlackListContactUpdateRunnable(BlackListContactListener blackListContactListener, long buddyNo) {
        this.listener = blackListContactListener;
        this.buddyNo = buddyNo;
    }

    @Override
    public final void run() {
        Contact contact = AppCore.getInstance().getSyncManager().findContactById(this.buddyNo);
        // An unknown number gives null, so nothing is loaded or redrawn. A null adapter also skips
        // the redraw.
        if (contact != null) {
            contact.loadPortrait();
            if (this.listener.activity.adapter != null) {
                this.listener.activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
