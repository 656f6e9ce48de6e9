/*
 * Broadcast receiver that ignores the intent's contents. Each time it fires, it re-applies the
 * search area's visibility from the current fetionSettings.logonVisible value.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver
{
    RefreshReceiver(BaseContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.setSearchVisible(activity.fetionSettings.logonVisible);
    }

    final BaseContactListActivity activity;
}
