/*
 * Choice-dialog callback that passes the string at the chosen index of the array given at
 * construction to dialNumber. The array must match the dialog's item order.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class NamePickListener implements ChoiceCallback
{
    NamePickListener(ContactListActivity activity, String names[])
    {
        this.activity = activity;
        this.names = names;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] aKeys, int index)
    {
        activity.dialNumber(names[index]);
    }

    final ContactListActivity activity;
    private final String names[];
}
