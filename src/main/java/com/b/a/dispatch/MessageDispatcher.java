package com.b.a.dispatch;

import com.b.tracking.DataSink;
import com.b.tracking.ServiceHub;
import com.obdavio.transaction.codec.MultiByteTag;

/**
 * Pushes about a 1:1 chat session's messages (method 0x48; header 1 the peer, whose chat session
 * they concern): 13=1 a sent message changed state (header 8 the message's token, 10 the state
 * 1 to 3), 2 messages matching header 8 are withdrawn, 3 the peer is typing.
 */
public final class MessageDispatcher {
	static final byte CODE = 0x48;

	private static ServiceHub hub;

	public static void init(ServiceHub dispatcher) {
		hub = dispatcher;
	}

	static boolean onPush(int command, MultiByteTag push) {
		DataSink sink = hub.getDataSink();
		long peer = RequestRouter.number(push, 1);
		switch (command) {
		case 1:
			sink.recordBytesWithLength(peer, RequestRouter.bytes(push, 8), RequestRouter.number(push, 10));
			return true;
		case 2:
			sink.recordBytes(peer, RequestRouter.bytes(push, 8));
			return true;
		case 3:
			sink.recordLong(peer);
			return true;
		default:
			return false;
		}
	}
}
