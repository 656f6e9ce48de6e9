package com.b.a.dispatch;

import com.b.a.transfer.Group;
import com.b.a.transfer.RemoteSession;
import com.b.tracking.ServiceHub;
import com.client.tracking.request.Session;
import com.obdavio.client.socket.SocketThread;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes every request the server pushes and hands it to the dispatcher of its family, chosen by
 * the method code; the family reads the sub-command in header 13. A push that was handled is
 * acknowledged with 0x80, any other with 0x8f, so the server keeps it. Codes and headers:
 * stubs/server/PROTOCOL.md.
 */
public final class RequestRouter implements SocketThread.RequestHandler {
	private static final byte HANDLED = (byte) 0x80;
	private static final byte NOT_HANDLED = (byte) 0x8f;

	public static void init(ServiceHub hub, Session session) {
		SocketThread.setRequestHandler(new RequestRouter());
	}

	@Override
	public void onRequest(Transaction transaction) {
		MultiByteTag push = transaction.getRequest();
		int command = push.command == null ? 0 : (int) push.command.getLong();
		boolean handled;
		switch (push.getCode()) {
		case SessionDispatcher.CODE:
			handled = SessionDispatcher.onPush(command, push);
			break;
		case TimeHandler.CODE:
			handled = TimeHandler.onPush(command, push);
			break;
		case ListHandler.CODE:
			handled = ListHandler.onPush(command, push);
			break;
		case ReplyDispatcher.CODE:
			handled = ReplyDispatcher.onPush(command, push);
			break;
		case DataHandler.CODE:
			handled = DataHandler.onPush(command, push);
			break;
		case PositionedDataHandler.CODE:
			handled = PositionedDataHandler.onPush(command, push);
			break;
		case StorageHandler.CODE:
			handled = StorageHandler.onPush(command, push);
			break;
		case SessionHandler.CODE:
			handled = SessionHandler.onPush(command, push);
			break;
		case MessageDispatcher.CODE:
			handled = MessageDispatcher.onPush(command, push);
			break;
		case 0x51: // an incoming chat item (com.b.a.transfer)
			handled = RemoteSession.onPush(command, push);
			break;
		case 0x54: // news about a group
			handled = Group.onPush(command, push);
			break;
		default:
			handled = false;
		}
		transaction.respond(handled ? HANDLED : NOT_HANDLED);
	}

	/** The first value of the type as a number, 0 when absent. */
	static long number(Batch push, int type) {
		Value value = push.getHeader((byte) type);
		return value == null ? 0 : value.getLong();
	}

	/** The first value of the type as text, null when absent. */
	static String text(Batch push, int type) {
		Value value = push.getHeader((byte) type);
		return value == null ? null : value.getString();
	}

	/** The first value of the type as bytes, null when absent. */
	static byte[] bytes(Batch push, int type) {
		Value value = push.getHeader((byte) type);
		return value == null ? null : value.getBytes();
	}

	/** Every value of the type as a number, in order. */
	static List<Long> numbers(Batch push, int type) {
		List<Long> list = new ArrayList<Long>();
		for (Value value : push.getHeaders((byte) type))
			list.add(Long.valueOf(value.getLong()));
		return list;
	}
}
