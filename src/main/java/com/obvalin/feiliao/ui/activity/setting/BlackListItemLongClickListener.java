/*
 * Offers a one-entry Remove menu on a long press of a black list row, and hands that row's contact
 * to BlackListRemoveCallback.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class BlackListItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final BlackListActivity activity;

    BlackListItemLongClickListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
        // In edit mode, or when no contact sits at the position, it returns false, so the long
        // press is not consumed and no menu shows.
        if (!this.activity.adapter.isEditable()) {
            Contact item = this.activity.adapter.getContact(pos);
            if (item != null) {
                String[] names = {this.activity.getString(R.string.remove)};
                DialogFactory.showChoiceDialog(this.activity, false, 0, null, names, 0, new BlackListRemoveCallback(this, item));
                return true;
            }
        }
        return false;
    }
}
