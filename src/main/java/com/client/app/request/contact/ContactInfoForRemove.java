/*
 * Holds the mobile number and removal strategy byte that BuddyOperations.sendRemove encodes as
 * tags 1 and 2 of one batch per contact.
 */
package com.client.app.request.contact;

public final class ContactInfoForRemove
{
	long		mobileNo;
	byte	removeStrategy;

	public final void setRemoveStrategy(byte i) {
		removeStrategy = i;
	}

	public final void setMobileNo(long sa) {
		mobileNo = sa;
	}

	@Override
	public final String toString() {
		return "ContactInfoForRemove [_mobileNo=" + mobileNo + ", _removeStrategy=" + removeStrategy + "]";
	}
}
