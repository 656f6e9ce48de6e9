package com.b.a.request;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * Base of the invitations that report only success or failure: InviteResultListener, whose invite
 * sends the same request as AbstractListListener and ignores the records of the reply, and Messenger.
 */
public abstract class AbstractRequest implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	// 邀请: 0x01, 13=0x75, 1 = id
	public final void invite(long id)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x01);

		message.add(new Value((byte) 0x0d, (byte) 0x75));
		message.add(new Value((byte) 0x01, id));

		session.sendRequest(message, this).send();
	}

	public abstract void onSuccess();

	public abstract void onFailure();

	@Override
	public final void onResponse(Transaction bridge)
	{
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			this.onSuccess();
		}
		else
		{
			this.onFailure();
		}
	}

	@Override
	public final void onQueued(Transaction bridge)
	{
		this.onFailure();
	}

	@Override
	public final void onTimeout(Transaction bridge)
	{
		this.onFailure();
	}
}
