/*
 * Removes one contact from the black list once its Remove entry is chosen. It reports code 5002,
 * clears that contact's flag through the contact service and reloads the list.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class BlackListRemoveCallback implements ChoiceCallback {

    final BlackListItemLongClickListener listener;

    private final Contact contact;

    BlackListRemoveCallback(BlackListItemLongClickListener blackListItemLongClickListener, Contact item) {
        this.listener = blackListItemLongClickListener;
        this.contact = item;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] names, int index) {
        CrashReporter.getInstance().recordCrash(5002);
        this.listener.activity.contactService.setContactFlag(this.contact, false);
        this.listener.activity.reloadBlackList();
    }
}
