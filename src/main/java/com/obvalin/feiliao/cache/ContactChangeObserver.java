/*
 * Passes each contacts change notification to its cache's refreshIfChanged; with no Handler,
 * onChange runs on the delivering thread.
 */
package com.obvalin.feiliao.cache;

import android.database.ContentObserver;

final class ContactChangeObserver extends ContentObserver {
	final ContactGroupCache owner;

	public ContactChangeObserver(ContactGroupCache contactgroupcache) {
		super(null);
		owner = contactgroupcache;
	}

	@Override
	public final void onChange(boolean selfChange) {
		owner.refreshIfChanged();
	}
}
