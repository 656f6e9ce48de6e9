/*
 * Marks contacts as read once the list stops scrolling: it collects the ids of the rows currently
 * on screen and passes them in one batch to HadSayHiActivity.markRead.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.widget.AbsListView;

import com.obvalin.feiliao.datastruct.Contact;

import java.util.ArrayList;
import java.util.List;

final class HadSayHiScrollListener implements AbsListView.OnScrollListener
{
    final HadSayHiActivity activity;

    HadSayHiScrollListener(HadSayHiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Only the idle state counts, so rows that merely scroll past during a fling are not
        // marked.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            return;

        final int start = view.getFirstVisiblePosition();
        if (start < 0)
            return;

        final int count = view.getChildCount();
        int end = 0;
        Contact contact = null;

        List<Long> contacts = new ArrayList<Long>();
        // Visible rows map to contact positions starting at the first visible one, e.g. first 10
        // with 4 children reads indices 10 to 13; ids of 0 or less are left out.
        for (int index = 0; index < count; index++)
        {
            end = start + index;
            contact = activity.contacts.get(end);
            if (contact.getContactId() > 0)
                contacts.add(contact.getContactId());
        }

        // An empty batch makes no call.
        if (contacts.size() > 0)
            activity.markRead(contacts);
    }
}
