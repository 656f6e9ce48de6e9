package com.b.a.request;

import com.b.tracking.ServiceHub;
import com.obdavio.client.request.listener.ResponseHandler;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * The data of an emoticon in a chat message (EmoticonMessage), fetched by its digest through the
 * transfer requests of the server (method 0x52): its description, its thumbnail and its chunks.
 */
public final class EmoticonCacheNode implements TransactionListener
{
	private static final byte TRANSFER = 0x52;

	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	private ResponseHandler handler;
	private byte[] digest;
	private int width, height, chunkCount;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	public void setHandler(ResponseHandler handler)
	{
		this.handler = handler;
	}

	private void send(int command, byte[] digest, int index)
	{
		this.digest = digest;
		MultiByteTag r = new MultiByteTag(TRANSFER);
		r.add(new Value((byte) 13, command));
		r.add(session.getHeader());
		r.add(new Value((byte) 9, digest));
		if (index >= 0)
			r.add(new Value((byte) 10, index));
		session.sendRequest(r, this).send();
	}

	/** Asks for the emoticon's size and chunk count (onNodeReady). */
	public void requestInfo(byte[] digest)
	{
		send(8, digest, -1);
	}

	/** Asks for the emoticon's thumbnail (onThumbnail). */
	public void requestThumbnail(byte[] digest)
	{
		send(5, digest, -1);
	}

	/** Asks for chunk index of the emoticon (onChunk). */
	public void requestChunk(int index)
	{
		send(6, digest, index);
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getChunkCount()
	{
		return chunkCount;
	}

	private static int number(Batch b, int type)
	{
		Value v = b.getHeader((byte) type);
		return v == null ? 0 : (int) v.getLong();
	}

	@Override
	public void onResponse(Transaction t)
	{
		if (!t.getResponse().matchesCode((byte) 0x80))
		{
			onQueued(t);
			return;
		}
		switch ((int) t.getRequest().command.getLong())
		{
		case 8:
			width = number(t.getResponse(), 23);
			height = number(t.getResponse(), 24);
			int size = number(t.getResponse(), 17), chunk = number(t.getResponse(), 18);
			chunkCount = chunk <= 0 ? 0 : (size + chunk - 1) / chunk;
			handler.onNodeReady(this);
			break;
		case 5:
			handler.onThumbnail(t.getResponse().getBody().getBytes());
			break;
		default:
			handler.onChunk(number(t.getRequest(), 10), t.getResponse().getBody().getBytes());
		}
	}

	@Override
	public void onQueued(Transaction t)
	{
		switch ((int) t.getRequest().command.getLong())
		{
		case 8:
			handler.onInfoFailed();
			break;
		case 5:
			handler.onThumbnailFailed();
			break;
		default:
			handler.onChunkFailed();
		}
	}

	@Override
	public void onTimeout(Transaction t)
	{
		onQueued(t);
	}
}
