package com.b.a.dispatch;

import com.b.tracking.DataSink;
import com.b.tracking.ServiceHub;
import com.client.app.request.contact.FetionBuddy;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;

/**
 * Pushes that answer this user's own asks (method 0x43): 13=1 a buddy request was accepted,
 * 2 a buddy request was refused, 3 a contact agreed to share phone numbers.
 */
public final class ReplyDispatcher {
	static final byte CODE = 0x43;

	private static ServiceHub hub;

	public static void init(ServiceHub dispatcher) {
		hub = dispatcher;
	}

	static boolean onPush(int command, MultiByteTag push) {
		DataSink sink = hub.getDataSink();
		switch (command) {
		case 1:
			LongValue body = push.getBody();
			if (body == null)
				return false;
			sink.recordPayload(new FetionBuddy(Decoder.decodeAll(body.getBytes())));
			return true;
		case 2:
			sink.recordCount(RequestRouter.number(push, 1));
			return true;
		case 3:
			sink.recordLongPair(RequestRouter.number(push, 1), RequestRouter.number(push, 3));
			return true;
		default:
			return false;
		}
	}
}
