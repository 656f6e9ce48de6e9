/*
 * Forwards each contact lookup result and its query-active flag to the UI thread, where a
 * FindContactRunnable handles it for AddFetionFriendActivity.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import com.obvalin.feiliao.cache.ItemListener;
import com.obvalin.feiliao.datastruct.PortraitItem;

final class SearchResultListener
    implements ItemListener
{
    SearchResultListener(AddFetionFriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItem(boolean queryActive, PortraitItem item) {
        activity.runOnUiThread(new FindContactRunnable(this, queryActive, item));
    }

    final AddFetionFriendActivity activity;
}
