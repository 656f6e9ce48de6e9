package com.b.a.request;

import com.b.tracking.ServiceHub;
import com.obdavio.client.cache.Source;
import com.obdavio.client.request.listener.ClientListener;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * The greeting ("say hi") sent to a user found by search, location, shake or note (Contact):
 * onGreetingSent when the server took it, onGreetingFailed when not.
 */
public final class SourceListener implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	private ClientListener listener;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	public final void setListener(ClientListener listener)
	{
		this.listener = listener;
	}

	// 打招呼: 0x61, 13=0x26, 1 = user, 10 = source (1 location, 2 search, 3 shake, 4 note), 7 = words
	public final void sendSource(long userId, Source source, String words)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x61);

		message.add(new Value((byte) 0x0d, (byte) 0x26));
		message.add(new Value((byte) 0x01, userId));
		message.add(new Value((byte) 0x0a, (byte) (source.ordinal() + 1)));
		message.add(new Value((byte) 0x07, words));

		session.sendRequest(message, this).send();
	}

	@Override
	public final void onResponse(Transaction bridge)
	{
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			// The listener may be set after sendSource, so it is read when the answer comes.
			if (listener != null)
			{
				listener.onGreetingSent();
			}
		}
		else
		{
			this.onQueued(bridge);
		}
	}

	@Override
	public final void onQueued(Transaction bridge)
	{
		if (listener != null)
		{
			listener.onGreetingFailed();
		}
	}

	@Override
	public final void onTimeout(Transaction bridge)
	{
		this.onQueued(bridge);
	}
}
