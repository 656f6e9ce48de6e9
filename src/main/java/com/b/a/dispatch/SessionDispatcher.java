package com.b.a.dispatch;

import com.b.tracking.ServiceHub;
import com.client.tracking.request.Session;
import com.obdavio.transaction.codec.MultiByteTag;

/**
 * Logon-session pushes (method 0x40): 13=1 the server has ended this logon, for instance because
 * the account logged on elsewhere; header 7 is the text to show.
 */
public final class SessionDispatcher {
	static final byte CODE = 0x40;

	private static ServiceHub hub;

	public static void init(ServiceHub dispatcher, Session session) {
		hub = dispatcher;
	}

	static boolean onPush(int command, MultiByteTag push) {
		if (command != 1)
			return false;
		hub.getDataSink().recordText(RequestRouter.text(push, 7));
		return true;
	}
}
