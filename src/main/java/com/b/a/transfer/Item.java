package com.b.a.transfer;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.UUID;

/**
 * What a chat message and the transfers of chat files share: the peer, the token that names the
 * item on the server, and the wire forms of stubs/server/PROTOCOL.md ("Chat messages, transfers
 * and groups"). A subclass sends its requests with itself as listener and hears every answer in
 * answered.
 */
abstract class Item implements TransactionListener
{
	static final byte MESSAGE = 0x50;
	static final byte TRANSFER = 0x52;
	static final byte OK = (byte) 0x80;
	static final byte REFUSED = (byte) 0x83;
	static final int CHUNK_SIZE = 8192;

	/** Shared by every item; ServiceHub sets it (through the classes' registration) per hub. */
	static ServiceHub hub;

	/** The receiver of a send (a user or a group); the sender of a received item. */
	long peer;
	/** The group of a received group item, 0 otherwise. */
	long group;
	byte[] token = newToken();
	/** 0 plain, 1 session with a stranger (mode 1 chat), 2 a phone number with no account (SMS relay). */
	int route;
	long offset;
	String content;
	long time;
	long seq;
	StageCallback stage;

	static byte[] newToken()
	{
		UUID id = UUID.randomUUID();
		byte[] b = new byte[16];
		for (int i = 0; i < 8; i++)
		{
			b[i] = (byte) (id.getMostSignificantBits() >>> (8 * i));
			b[i + 8] = (byte) (id.getLeastSignificantBits() >>> (8 * i));
		}
		return b;
	}

	/** A request of the item: the sub-command, the own id and the token. */
	final MultiByteTag request(byte code, int command)
	{
		MultiByteTag r = new MultiByteTag(code);
		r.add(new Value((byte) 13, command));
		r.add(hub.getHeader());
		r.add(new Value((byte) 9, token));
		return r;
	}

	final void send(MultiByteTag request)
	{
		hub.sendRequest(request, this).send();
	}

	/** Reads what every incoming item carries. */
	final void read(Batch push)
	{
		peer = number(push, 1);
		group = number(push, 2);
		token = bytes(push, 9);
		route = (int) number(push, 12);
		offset = number(push, 14);
		time = number(push, 15);
		seq = number(push, 16);
		LongValue body = push.getBody();
		content = body == null ? null : body.getString();
	}

	/** Own id for a one-to-one item, the group for a group item. */
	final long receiver()
	{
		return group != 0 ? group : hub.getHeader().getLong();
	}

	/** Sending again under the token the item had: the receiver drops what it already has. */
	public void setToken(byte[] token)
	{
		this.token = token;
	}

	/** Set by the message in onPrepareSend: travels with the item to the receiver. */
	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	public byte[] getToken()
	{
		return token;
	}

	public String getContent()
	{
		return content;
	}

	/** Server time of a received item (ms). */
	public long getTime()
	{
		return time;
	}

	public long getSenderId()
	{
		return peer;
	}

	/** Own id, or the group of a group item. */
	public long getReceiverId()
	{
		return receiver();
	}

	static long number(Batch b, int type)
	{
		Value v = b.getHeader((byte) type);
		return v == null ? 0 : v.getLong();
	}

	static String text(Batch b, int type)
	{
		Value v = b.getHeader((byte) type);
		return v == null ? null : v.getString();
	}

	static byte[] bytes(Batch b, int type)
	{
		Value v = b.getHeader((byte) type);
		return v == null ? null : v.getBytes();
	}

	/** The sub-command of a request. */
	static int command(Transaction t)
	{
		return (int) t.getRequest().command.getLong();
	}

	/** Tells the stage callback the item was sent. */
	final void sent()
	{
		if (stage != null)
		{
			stage.onSendSucceeded();
			stage.onSendWaiting();
		}
	}

	/** The answer to one of the item's requests; ok is false for any other status, no answer or no connection. */
	abstract void answered(Transaction t, boolean ok);

	@Override
	public final void onResponse(Transaction t)
	{
		answered(t, t.getResponse().matchesCode(OK));
	}

	@Override
	public final void onQueued(Transaction t)
	{
		answered(t, false);
	}

	@Override
	public final void onTimeout(Transaction t)
	{
		answered(t, false);
	}
}
