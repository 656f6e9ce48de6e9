/*
 * Handles the confirm dialog for clearing the whole black list. The left button sends the clear
 * request for every contact the adapter holds, and the right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.felio.R;

final class BlackListClearAllCallback implements TitleActionListener {

    final BlackListActivity activity;

    BlackListClearAllCallback(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick() {
        Contact[] items = this.activity.adapter.getContacts();
        // A null or empty contact array skips every step, including the progress dialog. The
        // matching dismissProgressDialog call is in BlackListSyncRunnable.
        if (items != null && items.length > 0) {
            this.activity.showProgressDialog(this.activity.getString(R.string.had_sayhi_clearall));
            CrashReporter.getInstance().recordCrash(5002);
            this.activity.contactService.clearFlagsAndSend(items);
            this.activity.reloadBlackList();
        }
    }

    @Override
    public final void onRightClick() {
    }
}
