/*
 * Runs on the UI thread after a contact becomes ready: it loads that contact's portrait and
 * redraws the list.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.datastruct.Contact;

final class HadSayHiContactUpdateRunnable implements Runnable
{
    final HadSayHiContactListener listener;
    private final long contactId;

    HadSayHiContactUpdateRunnable(HadSayHiContactListener listener, long contactId)
    {
        this.listener = listener;
        this.contactId = contactId;
    }

    @Override
    public final void run()
    {
        Contact connection = listener.activity.contactManager.findContactById(contactId);
        // An id that the contact manager does not know is ignored; the redraw is skipped while the
        // activity has no adapter yet.
        if (connection != null)
        {
            connection.loadPortrait();
            if (listener.activity.adapter != null)
                listener.activity.adapter.notifyDataSetChanged();
        }
    }
}
