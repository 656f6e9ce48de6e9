/*
 * Empties the contact list's search field when clicked, so any text watcher on that field sees
 * empty text.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener
{
    final ChatContactListActivity activity;

    ClearSearchClickListener(ChatContactListActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.searchText.setText("");
    }
}
