package com.sdk.client.request;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * Base of a chat-theme download (datastruct.FileTransfer): requestOffset fetches the theme's
 * thumbnail, which arrives in onChunk; requestRange fetches one piece of the picture, which arrives in
 * onData with its index. A failed or unanswered request ends in onError.
 */
public abstract class DownloadRequest implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	private static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	public abstract long getOffset();

	public abstract void setOffset(long offset);

	public abstract void onChunk(byte[] bytes);

	public abstract void onData(long index, byte[] bytes);

	public abstract void onComplete();

	public abstract void onError();

	// 主题缩略图: 0x01, 13=0x71, 0x12 = theme id
	public final void requestOffset(long themeId)
	{
		send(request((byte) 0x71, themeId));
	}

	// 主题图片的一片: 0x01, 13=0x72, 0x12 = theme id, 0x16 = piece index
	public final void requestRange(long themeId, long index)
	{
		MultiByteTag message = request((byte) 0x72, themeId);
		message.add(new Value((byte) 0x16, index));
		send(message);
	}

	private static MultiByteTag request(byte command, long themeId)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x01);
		message.add(new Value((byte) 0x0d, command));
		message.add(new Value((byte) 0x12, themeId));
		return message;
	}

	private void send(MultiByteTag message)
	{
		session.sendRequest(message, this).send();
	}

	@Override
	public final void onResponse(Transaction bridge)
	{
		if (!bridge.getResponse().matchesCode((byte) 0x80) || bridge.getResponse().getBody() == null)
		{
			onError();
		}
		else if (bridge.getRequest().command.getBytes()[0] == 0x71)
		{
			onChunk(bridge.getResponse().getBody().getBytes());
		}
		else
		{
			onData(bridge.getRequest().getHeader((byte) 0x16).getLong(), bridge.getResponse().getBody().getBytes());
		}
	}

	@Override
	public final void onQueued(Transaction bridge)
	{
		onError();
	}

	@Override
	public final void onTimeout(Transaction bridge)
	{
		onError();
	}
}
