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
	 * Null contacts or null numbers compare as equal. A contact with a non-empty number sorts
	 * after one with an empty number. Two non-empty numbers defer to Contact.compareItems.
	 */
	@Override
	public final int compare(Object o1, Object o2) {
		Contact contactA = (Contact) o1;
		Contact contactB = (Contact) o2;
		if (contactA == null || contactB == null
				|| contactA.getPhoneNumber() == null
				|| contactB.getPhoneNumber() == null)
			return 0;
		if (contactA.getPhoneNumber().length() > 0
				|| contactB.getPhoneNumber().length() > 0) {
			if (contactA.getPhoneNumber().length() > 0) {
				if (contactB.getPhoneNumber().length() > 0)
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
