/*
 * Refreshes the contact list on a broadcast, but only when the activity has set pendingRefresh. In
 * normal mode it reloads the full list; otherwise it reapplies the current non-blank query. It
 * then clears the flag.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;

import com.obvalin.feiliao.utils.misc.StringUtils;

final class ContactListSyncReceiver
    extends BroadcastReceiver
{
    ContactListSyncReceiver(ContactListActivity activity)
    {
        super();
        this.activity = activity;
        
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // While the flag is unset the broadcast is ignored and nothing changes.
        if (!activity.pendingRefresh)
            return;
        if(activity.listMode == ContactListMode.Normal)
            ContactListActivity.reloadAll(activity);
        else
            {
                Editable text = activity.searchText.getText();
                // In search mode with a blank field nothing is refiltered, but the flag is still
                // cleared below.
                if(!StringUtils.isBlank(text.toString()))
                {
                    ContactListActivity.applyFilter(activity, text.toString().trim());
                    activity.refreshAdapter();
                }
            }
        activity.pendingRefresh = false;
    }

    final ContactListActivity activity;
}
