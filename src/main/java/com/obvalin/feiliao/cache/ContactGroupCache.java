/*
 * Caches the device phone book as a list of ContactEntry groups plus a map from parsed mobile
 * number to entry, rebuilt under one lock. Two strings built from all names and all numbers act as
 * signatures. When the observed table changes, refreshIfChanged rereads the phone book and
 * rebuilds only if a signature differs; a number change also stops observing and starts a server
 * sync. init loads once, then triggers the contact list sync and priority loading.
 */
package com.obvalin.feiliao.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.ContactsContract;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.ContactPriorityLoader;
import com.obvalin.feiliao.dao.PhoneContactReader;
import com.obvalin.feiliao.datastruct.ContactEntry;
import com.obvalin.feiliao.datastruct.PhoneNumber;
import com.obvalin.feiliao.datastruct.ThumbnailLoader;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContactGroupCache {
	private List groups;
	/**
	 * Rebuilt by loadGroups; keys are the numbers that parseMobileNumber accepts.
	 */
	private Map entryByNumber;
	/**
	 * Set by init so the first load happens only once.
	 */
	private boolean loaded;
	private Object lock;
	/**
	 * Numbers and types of all entries concatenated, compared with a fresh build to detect number
	 * changes; nameSignature does the same for display names.
	 */
	private String idSignature;
	private String nameSignature;
	private ContentObserver observer;
	private Context context;

	public ContactGroupCache() {
		loaded = false;
		groups = new ArrayList();
		entryByNumber = new HashMap();
		lock = new Object();
		nameSignature = null;
		idSignature = null;
		observer = new ContactChangeObserver(this);
		context = AppCore.getInstance().getAppContext();
	}

	/**
	 * Pass null to read the phone book fresh. Entries are walked from last to first, so when
	 * several share a number, the one with the lowest index ends up in the map. Entries with a
	 * nonzero priority also get a thumbnail request.
	 */
	private void loadGroups(List groupList) {
		synchronized (lock) {
			if (groupList == null) {
				ContentResolver resolver = context.getContentResolver();
				groupList = PhoneContactReader.loadContacts(resolver);
			}
			groups = groupList;
			entryByNumber.clear();
			for (int i = groupList.size() - 1; i >= 0; i--) {
				ContactEntry group =  (ContactEntry) groupList.get(i);
				Iterator iterator = ((List) (group.getNumbers())).iterator();
				while (iterator.hasNext()) {
					PhoneNumber number = (PhoneNumber) iterator.next();
					Long mobileId = PhoneNumbers.parseMobileNumber(number.getNumber());
					if (mobileId != null)
						entryByNumber.put(mobileId, group);
				}
				if (group.getPriority() != 0)
					ThumbnailLoader.getInstance().request(group);
			}
			idSignature = buildIdSignature(groupList);
			nameSignature = buildNameSignature(groupList);
		}
	}

	/**
	 * Concatenates display names from the last entry to the first; an empty list gives an empty
	 * string.
	 */
	private static String buildNameSignature(List groups) {
		String signature = "";
		if (!groups.isEmpty()) {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = groups.size() - 1; i >= 0; i--) {
				stringBuffer.append(((ContactEntry) groups.get(i)).getDisplayName());
			}
			signature = stringBuffer.toString();
		}
		return signature;
	}

	/**
	 * Appends each number followed by its type, entries from last to first; an empty list gives an
	 * empty string.
	 */
	private static String buildIdSignature(List groups) {
		String ouput = "";
		if (!groups.isEmpty()) {
			StringBuffer buffer = new StringBuffer();
			for (int i = groups.size() - 1; i >= 0; i--) {
				Iterator iterator = ((ContactEntry) groups.get(i)).getNumbers().iterator();
				while (iterator.hasNext()) {
					PhoneNumber phone = (PhoneNumber) iterator.next();
					buffer.append(phone.getNumber()).append(phone.getType());
				}
			}
			ouput = buffer.toString();
		}
		return ouput;
	}

	/**
	 * Scans from the end, so the highest-index entry with that phoneId is returned; returns null
	 * if none matches.
	 */
	public final ContactEntry findContactEntry(long id) {
		ContactEntry ouput = null;
		if (!groups.isEmpty()) {
			for (int i = groups.size() - 1; i >= 0; i--) {
				if (id == ((ContactEntry) groups.get(i)).phoneId) {
					ouput = (ContactEntry) groups.get(i);
					break;
				}
			}
		}
		return ouput;
	}

	public final ContactEntry findEntryByNumber(Long id) {
		ContactEntry ouput = null;
		synchronized (lock) {
			ouput = (ContactEntry) entryByNumber.get(id);
		}
		return ouput;
	}

	/**
	 * Synchronized on the instance, while loadGroups locks on lock.
	 */
	public final synchronized void init() {
		if (!loaded) {
			loaded = true;
			loadGroups(null);
			AppCore.getInstance().getContactListModel().syncWithContacts();
			ContactPriorityLoader.applyContactPriorities(this);
		}
	}

	/**
	 * Watches only the phone data URI, not its descendants; exceptions from registration are
	 * caught and dropped.
	 */
	public final void registerObserver() {
		try {
			ContentResolver resolver = context.getContentResolver();
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			resolver.registerContentObserver(uri, false, observer);
		} catch (Exception e) {
		}
	}

	/**
	 * Stops watching the phone book, e.g. while a sync runs; registerObserver watches it again.
	 */
	public final void pauseUpdates() {
		context.getContentResolver().unregisterContentObserver(observer);
	}

	public final List getGroups() {
		return groups;
	}

	public final void refreshIfChanged() {
		ContentResolver resolver = context.getContentResolver();
		List list = PhoneContactReader.loadContacts(resolver);

		// Signatures are null before the first load, and equalsIgnoreCase(null) is false, so any
		// list then counts as changed.
		boolean nameChanged = !buildNameSignature(list).equalsIgnoreCase(nameSignature);
		boolean numberChanged = !buildIdSignature(list).equalsIgnoreCase(idSignature);
		if (nameChanged || numberChanged) {
			loadGroups(list);
			AppCore.getInstance().getContactListModel().syncWithContacts();
			ContactPriorityLoader.applyContactPriorities(this);
			// A number change unregisters the observer before starting a sync with user
			// notification off (false).
			if (numberChanged) {
				ContentResolver cl = context.getContentResolver();
				cl.unregisterContentObserver(observer);
				AppCore.getInstance().getSynchronizeManager().startSync(false);
			}
		}
	}
}
