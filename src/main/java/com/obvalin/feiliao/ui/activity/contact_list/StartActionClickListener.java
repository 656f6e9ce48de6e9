/*
 * Click handler that calls ContactUtils.addContact with null for both extra arguments. Any
 * exception is printed and swallowed, so a failure leaves the screen as it was.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

import com.obvalin.feiliao.utils.ContactUtils;

final class StartActionClickListener implements View.OnClickListener
{
    StartActionClickListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        try
        {
            ContactUtils.addContact(activity, null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final ContactListActivity activity;
}
