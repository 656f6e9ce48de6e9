package com.b.a.request;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * Base of a download fetched one piece at a time (SubstituteLogonImage): requestRange asks for one
 * chunk of a logon image, onDataReceived gets it, onAcknowledged tells that it did not come.
 */
public abstract class AbstractDataListener implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	// 请求一片数据: 0x01, 13=0x74, 0x12 = image id, 0x16 = chunk index
	public final void requestRange(long imageId, long index)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x01);

		message.add(session.getHeader());
		message.add(new Value((byte) 0x12, imageId));
		message.add(new Value((byte) 0x16, index));
		message.add(new Value((byte) 0x0d, (byte) 0x74));

		session.sendRequest(message, this).send();
	}

	public abstract void onDataReceived(long index, byte[] data);

	public abstract void onAcknowledged();

	@Override
	public final void onResponse(Transaction bridge)
	{
		// The chunk is the body of a 0x80 reply; anything else ends the download.
		if (bridge.getResponse().matchesCode((byte) 0x80) && bridge.getResponse().getBody() != null)
		{
			this.onDataReceived(bridge.getRequest().getHeader((byte) 0x16).getLong(), bridge.getResponse().getBody().getBytes());
		}
		else
		{
			this.onAcknowledged();
		}
	}

	@Override
	public final void onQueued(Transaction bridge)
	{
		this.onAcknowledged();
	}

	@Override
	public final void onTimeout(Transaction bridge)
	{
		this.onAcknowledged();
	}
}
