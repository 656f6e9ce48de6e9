/*
 * When the contact list stops scrolling, collects the entry ids of on-screen rows that are
 * refreshable conversations of session type 3. It sends them to the activity's infoRequester in a
 * single batch.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.ScrollIdleListener;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;

import java.util.ArrayList;
import java.util.List;

final class VisibleContactsListener implements ScrollIdleListener
{
    VisibleContactsListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onScrollIdle()
    {
        int firstVisible = activity.contactListView.getFirstVisiblePosition();
        // A negative first position, such as AdapterView.INVALID_POSITION, means there is nothing
        // to inspect.
        if (firstVisible < 0)
        {
            return;
        }

        int headerCount = activity.contactListView.getHeaderViewsCount();
        // Only headers scrolled off the top are removed from the first position, while headers
        // still on screen are removed from the child count. For example, 2 headers, first visible
        // 1 and 10 children give 1 scrolled header, so 9 contact rows start at contacts index 0.
        int scrolledHeaders = Math.min(firstVisible, headerCount);
        int visibleCount = activity.contactListView.getChildCount() - (headerCount - scrolledHeaders);
        firstVisible -= scrolledHeaders;
        // The method stops when contacts is empty or the visible range would run past its end, so
        // every index read in the loop exists.
        if (activity.contacts.isEmpty() || firstVisible + visibleCount > activity.contacts.size())
        {
            return;
        }

        List<Long> conversationIds = new ArrayList<Long>();
           for (int i = 0; i < visibleCount; i++)
           {
               SectionItem item = (SectionItem)activity.contacts.get(firstVisible + i);
               Object data = item.data;
               if (data instanceof ConversationItem)
               {
                   ConversationItem conv = (ConversationItem) data;
                   // A row qualifies only if it is refreshable and its session type is 3. Portrait
                   // rows and other conversations are skipped.
                   if (conv.isRefreshable() && conv.getSessionType() == 3)
                   {
                       conversationIds.add(conv.getEntryId());
                   }
               }
        }

        if (conversationIds.size() > 0)
        {
            // An empty batch is never sent, and all qualifying ids go out in one request.
            activity.infoRequester.request(conversationIds, 2);
        }
    }

    final ContactListActivity activity;
}
