/*
 * Decodes one entry of a 92 reply from BuddyOperations. Tag 1 is the id, tag 2 a raw type byte,
 * and tag 3 a flag that is true only for byte 1. Absent tags leave 0 and false.
 */
package com.client.app.request.contact;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

import java.util.Iterator;

public final class ItemRecord
{
	long		id;
	byte		type;
	boolean		flag;

	public ItemRecord(Batch dm) {
		for (Iterator it = dm.getValues().iterator(); it.hasNext();) {
			Value i = (Value) it.next();
			switch (i.getType()) {
			case 1:
				id = i.getLong();
				break;
			case 2:
				type = i.getBytes()[0];
				break;
			case 3:
				flag = (i.getBytes()[0] == 1);
				break;
			}
		}
	}

	public final long getId() {
		return id;
	}

}
