/*
 * Handler that keeps a reference to the base contact list activity. handleMessage only calls the
 * default Handler behaviour, so messages get no handling here.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.os.Handler;
import android.os.Message;

final class ContactHandler extends Handler
{
    ContactHandler(BaseContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
    }

    final BaseContactListActivity activity;
}
