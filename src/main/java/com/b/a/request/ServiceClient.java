package com.b.a.request;

import com.app.tracking.request.entity.UserInfo4Interaction;
import com.b.tracking.ServiceHub;
import com.chat.sdk.request.location.ClientLocation;
import com.obdavio.client.request.listener.StatusListener;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;

/**
 * Client of the social service: nearby, shake and people search (SocialManager,
 * ContactSocialManager). Every request is method 0x61 with its sub-command in 13; the listener
 * hears onCommandDone(sub-command) or onCommandFailed(sub-command), and the user lists through onList/onHandles.
 */
public final class ServiceClient implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	private StatusListener listener;
	private ClientLocation config;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	public final void setListener(StatusListener listener)
	{
		this.listener = listener;
	}

	/** The location sent by requestConfig and requestEntries. */
	public final void setConfig(ClientLocation location)
	{
		this.config = location;
	}

	// 下一页: the users of the last query (shared location or search conditions)
	public final void requestOpen()
	{
		send(request(2));
	}

	// 停止共享位置
	public final void requestStatus()
	{
		send(request(3));
	}

	// 共享位置
	public final void requestConfig()
	{
		MultiByteTag message = request(4);
		message.add(config.toPacket().toBytes());
		send(message);
	}

	// 摇一摇
	public final void requestEntries()
	{
		MultiByteTag message = request(0x21);
		message.add(config.toPacket().toBytes());
		send(message);
	}

	// 按条件查找
	public final void sendQuery(int sex, int age, String province, String city, String constellation, int verified, int portrait)
	{
		MultiByteTag message = request(0x23);
		message.add(new Value((byte) 0x0a, sex));
		message.add(new Value((byte) 0x0b, age));
		message.add(new Value((byte) 0x05, province));
		message.add(new Value((byte) 0x06, city));
		message.add(new Value((byte) 0x07, constellation));
		message.add(new Value((byte) 0x10, verified));
		message.add(new Value((byte) 0x11, portrait));
		send(message);
	}

	// 不让别人查找到自己
	public final void requestReset()
	{
		send(request(0x24));
	}

	private static MultiByteTag request(int command)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x61);
		message.add(new Value((byte) 0x0d, (byte) command));
		return message;
	}

	private void send(MultiByteTag message)
	{
		session.sendRequest(message, this).send();
	}

	@Override
	public final void onResponse(Transaction bridge)
	{
		byte command = (byte) bridge.getRequest().command.getLong();
		// 0x80 ends a list, 0xB1 says more follow.
		boolean more = bridge.getResponse().matchesCode((byte) 0xb1);
		if (!more && !bridge.getResponse().matchesCode((byte) 0x80))
		{
			this.onQueued(bridge);
			return;
		}
		if (listener == null)
		{
			return;
		}
		ArrayList users = new ArrayList();
		for (LongValue item : bridge.getResponse().getBodies())
		{
			users.add(UserInfo4Interaction.fromPacket(Decoder.decodeAll(item.getBytes())));
		}
		if (command == 2)
		{
			listener.onList(more, users);
		}
		else if (command == 0x21)
		{
			listener.onHandles((UserInfo4Interaction[]) users.toArray(new UserInfo4Interaction[users.size()]));
		}
		else
		{
			listener.onCommandDone(command);
		}
	}

	@Override
	public final void onQueued(Transaction bridge)
	{
		if (listener != null)
		{
			listener.onCommandFailed((byte) bridge.getRequest().command.getLong());
		}
	}

	@Override
	public final void onTimeout(Transaction bridge)
	{
		this.onQueued(bridge);
	}
}
