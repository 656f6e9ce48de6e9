package com.b.a.dispatch;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.codec.MultiByteTag;

/**
 * Group-session pushes (method 0x47): 13=1 this user is now in a group (header 2 group id,
 * 5 name, 10 group type, 11 and 12 the sync and last sequence numbers).
 */
public final class SessionHandler {
	static final byte CODE = 0x47;

	private static ServiceHub hub;

	public static void initialize(ServiceHub dispatcher) {
		hub = dispatcher;
	}

	static boolean onPush(int command, MultiByteTag push) {
		if (command != 1)
			return false;
		hub.getDataSink().recordStatus(RequestRouter.number(push, 2), RequestRouter.text(push, 5),
				RequestRouter.number(push, 10), RequestRouter.number(push, 11),
				RequestRouter.number(push, 12));
		return true;
	}
}
