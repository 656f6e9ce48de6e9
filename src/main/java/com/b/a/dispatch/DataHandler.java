package com.b.a.dispatch;

import com.b.tracking.DataSink;
import com.b.tracking.ServiceHub;
import com.obdavio.transaction.codec.MultiByteTag;

/**
 * Pushes of what a contact hands over (method 0x44): 13=1 a contact asks to share phone
 * numbers, 2 a contact sends a text with data.
 */
public final class DataHandler {
	static final byte CODE = 0x44;

	private static ServiceHub hub;

	public static void initialize(ServiceHub dispatcher) {
		hub = dispatcher;
	}

	static boolean onPush(int command, MultiByteTag push) {
		DataSink sink = hub.getDataSink();
		switch (command) {
		case 1:
			sink.recordDuration(RequestRouter.number(push, 1));
			return true;
		case 2:
			sink.recordBlob(RequestRouter.number(push, 1), RequestRouter.text(push, 5),
					RequestRouter.bytes(push, 8));
			return true;
		default:
			return false;
		}
	}
}
