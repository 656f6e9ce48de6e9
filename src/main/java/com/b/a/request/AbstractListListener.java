package com.b.a.request;

import com.b.tracking.ServiceHub;
import com.client.app.request.contact.FeiliaoBuddy;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;

/**
 * Base of the invitation whose reply is the list of users it brought onto the buddy list
 * (ContactInviteCallback).
 */
public abstract class AbstractListListener implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	/** The invitation sent last, so that cancel can drop its answer. */
	private Transaction pending;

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

		pending = session.sendRequest(message, this);
		pending.send();
	}

	/** The answer to the last invitation, if still open, is reported as a failure and dropped. */
	public final void cancel()
	{
		if (pending != null)
		{
			pending.cancel();
		}
	}

	public abstract void onListReceived(ArrayList users);

	public abstract void onFailure();

	@Override
	public final void onResponse(Transaction bridge)
	{
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			// Each body is one FeiliaoBuddy record.
			ArrayList users = new ArrayList();
			for (LongValue item : bridge.getResponse().getBodies())
			{
				users.add(new FeiliaoBuddy(Decoder.decodeAll(item.getBytes())));
			}
			this.onListReceived(users);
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
