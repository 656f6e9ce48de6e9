/*
 * Handles taps on a blacklist row's remove button. It recovers the row from the button's Integer
 * tag and records 5002 with the crash reporter. It then clears the contact's flag through the sync
 * manager and has the activity reload its list.
 */
package com.obvalin.feiliao.ui.activity.setting.adapter;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.activity.setting.BlackListActivity;

final class BlackRemoveClickListener implements View.OnClickListener {
    final BlackListAdapter adapter;

    BlackRemoveClickListener(BlackListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {

        int position = ((Integer) v.getTag()).intValue();
        Contact contact = adapter.getContact(position);

        CrashReporter.getInstance().recordCrash(5002);

        // 调用黑名单取消接口
        AppCore.getInstance().getSyncManager().setContactFlag(contact, false);
        ((BlackListActivity) adapter.contextRef.get()).reloadBlackList();
    }
}
