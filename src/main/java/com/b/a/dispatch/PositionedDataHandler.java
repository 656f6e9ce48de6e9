package com.b.a.dispatch;

import com.b.tracking.DataSink;
import com.b.tracking.ServiceHub;
import com.obdavio.transaction.codec.MultiByteTag;

/**
 * "Say hi" pushes from people found by search, location or shake (method 0x45): 13=1 to 4 are
 * the four kinds the app tells apart; 4 carries a greeting text.
 */
public final class PositionedDataHandler {
	static final byte CODE = 0x45;

	private static ServiceHub hub;

	public static void initialize(ServiceHub dispatcher) {
		hub = dispatcher;
	}

	static boolean onPush(int command, MultiByteTag push) {
		DataSink sink = hub.getDataSink();
		long id = RequestRouter.number(push, 1);
		long mobile = RequestRouter.number(push, 3);
		String name = RequestRouter.text(push, 5);
		String alias = RequestRouter.text(push, 6);
		switch (command) {
		case 1:
			sink.recordSpan(id, mobile, name, alias);
			return true;
		case 2:
			sink.recordEvent(id, mobile, name, alias);
			return true;
		case 3:
			sink.recordMetric(id, mobile, name, alias);
			return true;
		case 4:
			sink.recordDetailedEvent(id, mobile, name, alias, RequestRouter.text(push, 7));
			return true;
		default:
			return false;
		}
	}
}
