/*
 * Runs on the UI thread after the whole contact data changes and rebuilds what the list shows. In
 * normal mode it does a full reload, and in search mode it re-filters with the current search
 * text.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.text.Editable;

import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;
import com.obvalin.feiliao.utils.misc.StringUtils;

final class ReloadRunnable implements Runnable
{
    ReloadRunnable(ContactChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        // While the parent container's menu is open, the work is postponed by setting
        // pendingRefresh. The parent must be a MainContainerActivity or the cast fails.
        if (((MainContainerActivity)listener.activity.getParent()).isMenuOpen())
        {
            listener.activity.pendingRefresh = true;
        }
        else
        {
            if (listener.activity.listMode == ContactListMode.Normal)
            {
                ContactListActivity.reloadAll(listener.activity);
            }
            else
            {
                Editable text = listener.activity.searchText.getText();

                // Blank search text leaves the current results untouched. Otherwise the trimmed
                // text is filtered and the adapter refreshed.
                if (!StringUtils.isBlank(text.toString()))
                {
                    ContactListActivity.applyFilter(listener.activity, text.toString().trim());
                    listener.activity.refreshAdapter();
                }
            }
        }
    }

    final ContactChangeListener listener;
}
