package com.b.a.dispatch;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.codec.MultiByteTag;

/**
 * Clock pushes (method 0x41): 13=1 the server's time, header 10, in ms since the epoch.
 */
public final class TimeHandler {
	static final byte CODE = 0x41;

	private static ServiceHub hub;

	public static void initialize(ServiceHub dispatcher) {
		hub = dispatcher;
	}

	static boolean onPush(int command, MultiByteTag push) {
		if (command != 1)
			return false;
		hub.getDataSink().recordMark(RequestRouter.number(push, 10));
		return true;
	}
}
