/*
 * Choice-dialog callback that passes the Long at the chosen index of the list given at
 * construction to ContactListActivity.inviteBySms. The list must follow the dialog's item order.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import java.util.List;

import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class ContactPickListener implements ChoiceCallback
{
    ContactPickListener(ContactListActivity activity, List contacts)
    {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] aKeys, int index)
    {
        ContactListActivity.inviteBySms(activity, (Long)contacts.get(index));
    }

    final ContactListActivity activity;
    private final List contacts;
}
