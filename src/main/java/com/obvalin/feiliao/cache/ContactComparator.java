package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.Contact;

import java.util.Comparator;

/**
 * 联系人数据比较器
 */
public final class ContactComparator implements Comparator {
	
    final ContactStore owner;
	
	public ContactComparator(ContactStore contactStore) {
		this.owner = contactStore;
	}

	/**
	 * Null contacts or null sort keys compare as equal. A contact with a non-empty sort key sorts
	 * after one with an empty key. Two non-empty keys defer to Contact.compareItems.
	 */
	@Override
	public final int compare(Object o1, Object o2) {
		Contact contactA = (Contact) o1;
		Contact contactB = (Contact) o2;
		if (contactA == null || contactB == null
				|| contactA.getSortKey() == null
				|| contactB.getSortKey() == null)
			return 0;
		if (contactA.getSortKey().length() > 0
				|| contactB.getSortKey().length() > 0) {
			if (contactA.getSortKey().length() > 0) {
				if (contactB.getSortKey().length() > 0)
					return Contact.compareItems(contactA, contactB);
				else
					return 1;
			} else {
				return -1;
			}
		} else {
			return 0;
		}
	}

}
