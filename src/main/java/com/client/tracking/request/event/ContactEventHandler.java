package com.client.tracking.request.event;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * Base of the download of an emoticon package's description image, fetched in chunks
 * (PackageChunkListener), method 0x65: startChunk asks for the chunk count (onUpdated, or onRemoved
 * when it failed), sendUpdate for one chunk (onImageData, or onRange with the chunk that failed).
 */
public abstract class ContactEventHandler implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	// 请求描述图片的片数: 13=5, 10 = package id
	public final void startChunk(long packageId)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x65);
		message.add(new Value((byte) 0x0d, (byte) 5));
		message.add(new Value((byte) 0x0a, packageId));
		session.sendRequest(message, this).send();
	}

	// 请求描述图片的一片: 13=6, 10 = package id, 11 = chunk index
	public final void sendUpdate(long packageId, int index)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x65);
		message.add(new Value((byte) 0x0d, (byte) 6));
		message.add(new Value((byte) 0x0a, packageId));
		message.add(new Value((byte) 0x0b, index));
		session.sendRequest(message, this).send();
	}

	public abstract void onRange(long packageId, long index);

	public abstract void onImageData(long packageId, long index, byte[] data);

	public abstract void onRemoved(long packageId);

	public abstract void onUpdated(long packageId, int chunks);

	@Override
	public final void onResponse(Transaction bridge)
	{
		MultiByteTag request = bridge.getRequest();
		long packageId = request.getHeader((byte) 0x0a).getLong();
		if (!bridge.getResponse().matchesCode((byte) 0x80))
		{
			this.onQueued(bridge);
		}
		else if (request.command.getLong() == 5)
		{
			this.onUpdated(packageId, (int) bridge.getResponse().getHeader((byte) 0x0b).getLong());
		}
		else
		{
			this.onImageData(packageId, request.getHeader((byte) 0x0b).getLong(), bridge.getResponse().getBody().getBytes());
		}
	}

	@Override
	public final void onQueued(Transaction bridge)
	{
		MultiByteTag request = bridge.getRequest();
		long packageId = request.getHeader((byte) 0x0a).getLong();
		if (request.command.getLong() == 5)
		{
			this.onRemoved(packageId);
		}
		else
		{
			this.onRange(packageId, request.getHeader((byte) 0x0b).getLong());
		}
	}

	@Override
	public final void onTimeout(Transaction bridge)
	{
		this.onQueued(bridge);
	}
}
