/*
 * Handles the buddy-list push family: RequestRouter passes the sub-command, and each case reads
 * its headers or bodies, hands them to the DataSink taken from the hub set by initialize, and
 * returns true so the push is acknowledged as handled.
 */
package com.b.a.dispatch;

import com.b.tracking.DataSink;
import com.b.tracking.ServiceHub;
import com.client.app.request.contact.FeiliaoBuddy;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Buddy-list pushes (method 0x42): 13=1 someone asks to become a buddy, 2 recommended buddies,
 * 3 a buddy-list entry is gone, 4 a buddy-list item is gone, 5 match the contacts again.
 */
public final class ListHandler {
	static final byte CODE = 0x42;

	private static ServiceHub hub;

	public static void initialize(ServiceHub dispatcher) {
		hub = dispatcher;
	}

	static boolean onPush(int command, MultiByteTag push) {
		DataSink sink = hub.getDataSink();
		switch (command) {
		case 1:
			// Header 10 becomes a flag that is true only for 1; an absent header reads as 0, so
			// false.
			sink.recordFlag(RequestRouter.number(push, 1), RequestRouter.text(push, 5),
					RequestRouter.text(push, 6), RequestRouter.number(push, 10) == 1);
			return true;
		case 2:
			List<FeiliaoBuddy> buddies = new ArrayList<FeiliaoBuddy>();
			// A push with no bodies still reaches recordAll, as an empty list.
			for (LongValue body : push.getBodies())
				buddies.add(new FeiliaoBuddy(Decoder.decodeAll(body.getBytes())));
			sink.recordAll(buddies);
			return true;
		case 3:
			sink.recordTick(RequestRouter.number(push, 1));
			return true;
		case 4:
			sink.recordMarker(RequestRouter.number(push, 1));
			return true;
		case 5:
			sink.onForceMatch();
			return true;
		default:
			return false;
		}
	}
}
