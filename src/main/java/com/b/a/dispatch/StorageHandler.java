package com.b.a.dispatch;

import com.app.client.request.items.ItemDetail;
import com.b.tracking.DataSink;
import com.b.tracking.ServiceHub;
import com.client.tracking.request.Session;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Robot-item pushes (method 0x46; the items are those of ItemListController/TradeQuery, sent as
 * ItemDetail records): 13=1 and 2 items changed, 3 the full item list, 4 an item renamed with a
 * new robot-list version, 5 a new robot-list version, 6 items removed.
 */
public final class StorageHandler {
	static final byte CODE = 0x46;

	private static ServiceHub hub;

	public static void initialize(ServiceHub dispatcher, Session session) {
		hub = dispatcher;
	}

	static boolean onPush(int command, MultiByteTag push) {
		DataSink sink = hub.getDataSink();
		switch (command) {
		case 1:
			sink.recordList(RequestRouter.number(push, 10), items(push), RequestRouter.text(push, 5));
			return true;
		case 2:
			sink.recordGroup(RequestRouter.number(push, 10), items(push), RequestRouter.text(push, 5));
			return true;
		case 3:
			sink.recordBatch(items(push));
			return true;
		case 4:
			sink.recordTimedEvent(RequestRouter.number(push, 10), RequestRouter.number(push, 11),
					RequestRouter.number(push, 1), RequestRouter.text(push, 5));
			return true;
		case 5:
			sink.recordAnchor(RequestRouter.number(push, 10));
			return true;
		case 6:
			sink.recordSequence(RequestRouter.numbers(push, 1));
			return true;
		default:
			return false;
		}
	}

	private static List<ItemDetail> items(MultiByteTag push) {
		List<ItemDetail> items = new ArrayList<ItemDetail>();
		for (LongValue body : push.getBodies())
			items.add(new ItemDetail(Decoder.decodeAll(body.getBytes())));
		return items;
	}
}
