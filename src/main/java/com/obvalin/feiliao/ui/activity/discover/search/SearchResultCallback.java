/*
 * Receives the social manager's load result for the result screen. With contacts, it gathers their
 * ids and posts a dialog dismissal followed by a result update; with none, it posts the empty-hint
 * runnable. Both go to the same handler, so the dismissal runs before the update.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import com.obvalin.feiliao.cache.SocialListener;
import com.obvalin.feiliao.datastruct.Contact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SearchResultCallback implements SocialListener
{
	final SearchResultActivity activity;

	SearchResultCallback(SearchResultActivity searchResultActivity)
	{
		activity = searchResultActivity;
	}

	@Override
	public final void onConnectionChanged(boolean isOnline)
	{
	}

	@Override
	public final void onContactsLoaded(boolean hasData)
	{
		activity.contacts = activity.searchManager.getContacts();
		if (activity.contacts.size() != 0)
		{
			List contactsId = new ArrayList();
			Contact contact;
			// The loop's update clause adds each id after the body fetches its contact, so ids
			// keep list order; for example, contacts with ids 7 and 9 give [7, 9].
			for (Iterator iterator = activity.contacts.iterator(); iterator.hasNext(); contactsId.add(Long.valueOf(contact.getContactId())))
			{
				contact = (Contact) iterator.next();
			}

			activity.handler.post(new DismissDialogsRunnable(activity));
			activity.handler.post(new SearchResultUpdateRunnable(this, hasData, contactsId));
		}
		else
		{
			activity.handler.post(new ShowHintRunnable(activity));
		}
	}

}
