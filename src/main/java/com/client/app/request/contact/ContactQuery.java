/*
 * Sends one lookup with command 0x15 for the ids set through setItems and collects each reply body
 * as a MatchingResult. A -128 reply fills results before onSuccess, so the callback can read
 * getResults. Any other code, queuing and timeout all call onFailure and leave results as it was,
 * so getResults may return an earlier list or null.
 */
package com.client.app.request.contact;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ContactQuery
	implements TransactionListener
{
	protected static ServiceHub sender;

	public static void setDispatcher(ServiceHub dispatcher) {
		sender = dispatcher;
	}

	List	items;
	List	results;

	public final void send() {
		MultiByteTag mtag = new MultiByteTag((byte) 1);
		mtag.add(new Value((byte) 13, (byte) 0x15));

		// One batch is reused: tag 1 is overwritten with each id and the batch is encoded again,
		// so each id travels as its own entry.
		Batch list = new Batch((byte) 1);
		Value digestTag = new Value((byte) 1);
		list.add(digestTag);
		// items must be set through setItems first and hold Long values, as each is cast and
		// unboxed.
		for (Iterator it = items.iterator(); it.hasNext();) {
			long userId = ((Long) it.next()).longValue();
			list.getHeader((byte) 1).setLong(userId);

			mtag.add(list.toBytes());
		}
		sender.sendRequest(mtag,	this).send();

	}

	@Override
	public final void onResponse(Transaction trans) {
		if (trans.getResponse().matchesCode((byte) -128)) {
			// Replaced only here, on success.
			results = new LinkedList();
			for (Iterator it = trans.getResponse().getBodies().iterator(); it.hasNext();) {
				LongValue digest = (LongValue) it.next();
				Batch dm = Decoder.decodeAll(digest.getBytes());
				results.add(new MatchingResult(dm));
			}
			onSuccess();
		} else {
			if (trans.getResponse().getBody() != null) {
				trans.getResponse().getBody().getString();
			}
			trans.getResponse().getTagByte();
			onFailure();
		}
	}

	public final void setItems(List v) {
		items = v;
	}

	public abstract void onSuccess();

	@Override
	public final void onQueued(Transaction trans) {
		onFailure();
	}

	public abstract void onFailure();

	@Override
	public final void onTimeout(Transaction trans) {
		onFailure();
	}

	public final List getResults() {
		return results;
	}
}
