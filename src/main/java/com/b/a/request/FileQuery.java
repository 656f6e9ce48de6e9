package com.b.a.request;

import com.b.tracking.ServiceHub;
import com.cloud.sdk.request.model.ColorCloudFileInfo;
import com.obdavio.client.request.listener.ItemListener;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;

/**
 * A request to the user's cloud file store (method 0x63): whether it can be used (sendStatus), a
 * page of its files (sendSearch), saving a chat file into it (start) and sending one of its files
 * into a conversation (sendDescribe). Results go to the ItemListener.
 */
public final class FileQuery implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	private final MultiByteTag message = new MultiByteTag((byte) 0x63);
	private ItemListener listener;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	/** For sendStatus: the user whose cloud is asked about. */
	public FileQuery(long userId)
	{
		message.add(new Value((byte) 0x01, userId));
	}

	/** For sendDescribe: the conversation and the cloud file to send into it. */
	public FileQuery(long conversationId, String contentId)
	{
		this(conversationId);
		message.add(new Value((byte) 0x06, contentId));
	}

	/** For sendSearch: positions from..to (from 1) of the files of one kind (0 all, 1 image, 2 audio, 3 video, 4 document, 5 application). */
	public FileQuery(long userId, Long from, Long to, byte kind)
	{
		this(userId);
		message.add(new Value((byte) 0x0a, from.longValue()));
		message.add(new Value((byte) 0x0b, to.longValue()));
		message.add(new Value((byte) 0x0c, kind));
	}

	/** For start: a chat file (its token, name, size and offset) to keep in the cloud of userId. */
	public FileQuery(long userId, byte[] token, String name, Long size, long offset)
	{
		this(userId);
		message.add(new Value((byte) 0x08, token));
		message.add(new Value((byte) 0x05, name));
		message.add(new Value((byte) 0x0a, size.longValue()));
		message.add(new Value((byte) 0x0b, offset));
	}

	public final void setListener(ItemListener listener)
	{
		this.listener = listener;
	}

	public final void sendStatus()
	{
		send(1);
	}

	public final void sendSearch()
	{
		send(2);
	}

	public final void start()
	{
		send(3);
	}

	public final void sendDescribe()
	{
		send(4);
	}

	private void send(int command)
	{
		message.add(new Value((byte) 0x0d, (byte) command));
		session.sendRequest(message, this).send();
	}

	@Override
	public final void onResponse(Transaction bridge)
	{
		if (!bridge.getResponse().matchesCode((byte) 0x80))
		{
			this.onQueued(bridge);
		}
		else if (listener != null)
		{
			switch ((int) bridge.getRequest().command.getLong())
			{
			case 1:
				listener.onEnabled(bridge.getResponse().containsHeader((byte) 0x0a) && bridge.getResponse().getHeader((byte) 0x0a).getLong() == 1);
				break;
			case 2:
				ArrayList items = new ArrayList();
				for (LongValue item : bridge.getResponse().getBodies())
				{
					items.add(new ColorCloudFileInfo(Decoder.decodeAll(item.getBytes())));
				}
				listener.onItems(items);
				break;
			default:
				listener.onFileSaved();
				break;
			}
		}
	}

	/** No answer counts as a failure; for sendStatus that is "not usable". */
	@Override
	public final void onQueued(Transaction bridge)
	{
		if (listener == null)
		{
			return;
		}
		if (bridge.getRequest().command.getLong() == 1)
		{
			listener.onEnabled(false);
		}
		else
		{
			listener.onRequestFailed();
		}
	}

	@Override
	public final void onTimeout(Transaction bridge)
	{
		this.onQueued(bridge);
	}
}
