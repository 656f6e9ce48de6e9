package com.b.a.transfer;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * The sender of a one-to-one chat (ChatSession) with the peer id; ServiceHub.getChatNode finds it by
 * conversation id, and incoming items for the chat reach its listener.
 */
public class Node
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	final long id;
	final TransferListener listener;

	public Node(long id, TransferListener listener)
	{
		this.id = id;
		this.listener = listener;
	}

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	/** A message of this chat; the send call picks its route. */
	public RemoteSession newSession(String text, StageCallback callback)
	{
		return new RemoteSession(id, text, callback);
	}

	/** Read receipt for the received message with this token (0x50/7). */
	public void sendReadReceipt(byte[] token)
	{
		MultiByteTag r = notice(7);
		r.add(new Value((byte) 9, token));
		session.sendRequest(r, null).send();
	}

	/** Tells the peer the user is typing in this chat (0x50/8; the peer's chat hears onBegin). */
	public void sendTyping()
	{
		session.sendRequest(notice(8), null).send();
	}

	private MultiByteTag notice(int command)
	{
		MultiByteTag r = new MultiByteTag(Item.MESSAGE);
		r.add(new Value((byte) 13, command));
		r.add(session.getHeader());
		r.add(new Value((byte) 1, id));
		return r;
	}
}
