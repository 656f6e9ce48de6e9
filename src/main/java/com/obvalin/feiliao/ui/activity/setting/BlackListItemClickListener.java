package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.utils.ActivityLauncher;

final class BlackListItemClickListener implements AdapterView.OnItemClickListener {

    final BlackListActivity activity;

    BlackListItemClickListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Clicks are ignored while the adapter is in edit mode. A null contact at the position
        // opens no card.
        if (!this.activity.adapter.isEditable()) {
            Contact contact = this.activity.adapter.getContact(pos);
            if (contact != null) {
                ActivityLauncher.startFeiliaoCard(this.activity, contact.getContactId());
            }
        }
    }
}
