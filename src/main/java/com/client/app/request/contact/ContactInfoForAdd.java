/*
 * Carries one contact to add; BuddyOperations.sendContacts reads these package fields directly.
 * highlighted and blacklisted have no setters, so they stay false unless set from this package.
 */
package com.client.app.request.contact;

public final class ContactInfoForAdd
{
	long		userId;
	long		mobileNo;
	String		name;
	boolean		highlighted;
	boolean		blacklisted;

	public final void setUserId(long o) {
		userId = o;
	}

	public final void setName(String n) {
		name = n;
	}

	public final void setMobileNo(long m) {
		mobileNo = m;
	}

	@Override
	public final String toString() {
		return "ContactInfoForAdd [_userid=" + userId + ", _mobileNo=" + mobileNo + ", _name=" + name + ", _highlighted=" + highlighted + ", _isBlacklistUser=" + blacklisted + "]";
	}
}
