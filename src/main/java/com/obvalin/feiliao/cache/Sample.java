/*
 * Holds a count with its timestamp, tied to a ContactStore passed at construction.
 */
package com.obvalin.feiliao.cache;

public final class Sample {
	final ContactStore owner;
	public int count = 0;
	public long timestamp = 0 ;

	public Sample(ContactStore contactStore, int count, long timestamp) {
		this.owner = contactStore;
		this.count = count;
		this.timestamp = timestamp;
	}

}
