package com.client.tracking.request.event;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;

/**
 * Base of the emoticon shop requests (EmoticonPackageManager, RemoteTokenRequester), method 0x65:
 * the list version (onLong / onText), a page of the package list (onList then onFlagList; onCount
 * when the list changed meanwhile; onTextValue on failure), the images of one package (onBlobs /
 * onNamed) and the records of given packages (onFlagList / onFlag). Error texts are the reply
 * body. onNamedList is not called by these requests.
 */
public abstract class GroupEventHandler implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	// 请求表情商店列表版本: 13=1
	public final void requestEmoticonListVersion()
	{
		send(request(1));
	}

	// 请求列表的一页: 13=2, 10 = version, 11 = position of the last package held, 12 = count
	public final void sendSetting(long version, int since, int count)
	{
		MultiByteTag message = request(2);
		message.add(new Value((byte) 0x0a, version));
		message.add(new Value((byte) 0x0b, since));
		message.add(new Value((byte) 0x0c, count));
		send(message);
	}

	// 请求表情包的图标: 13=3, 10 = package id
	public final void sendDelete(long packageId)
	{
		MultiByteTag message = request(3);
		message.add(new Value((byte) 0x0a, packageId));
		send(message);
	}

	// 请求指定表情包的记录: 13=4, one 10 per package id
	public final void sendList(ArrayList<Long> packageIds)
	{
		MultiByteTag message = request(4);
		for (Long id : packageIds)
		{
			message.add(new Value((byte) 0x0a, id.longValue()));
		}
		send(message);
	}

	private static MultiByteTag request(int command)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x65);
		message.add(new Value((byte) 0x0d, (byte) command));
		return message;
	}

	private void send(MultiByteTag message)
	{
		session.sendRequest(message, this).send();
	}

	public abstract void onBlobs(long packageId, byte[] icon, byte[] alpha, byte[] normal);

	public abstract void onCount(long version);

	public abstract void onFlag(String error);

	public abstract void onFlagList(ArrayList records);

	public abstract void onList(ArrayList records);

	public abstract void onLong(long version);

	public abstract void onNamed(String error);

	public abstract void onNamedList(ArrayList records);

	public abstract void onText(String error);

	public abstract void onTextValue(String error);

	@Override
	public final void onResponse(Transaction bridge)
	{
		MultiByteTag request = bridge.getRequest();
		int command = (int) request.command.getLong();
		if (command == 2 && bridge.getResponse().matchesCode((byte) 0x81))
		{
			this.onCount(bridge.getResponse().getHeader((byte) 0x0a).getLong());
		}
		else if (!bridge.getResponse().matchesCode((byte) 0x80))
		{
			fail(command, bridge.getResponse().getErrorMessage());
		}
		else if (command == 1)
		{
			this.onLong(bridge.getResponse().getHeader((byte) 0x0a).getLong());
		}
		else if (command == 2)
		{
			// The records of the page, each body an encoded EmoticonPackage.
			this.onList(bridge.getResponse().getBodies());
			this.onFlagList(bridge.getResponse().getBodies());
		}
		else if (command == 3)
		{
			this.onBlobs(request.getHeader((byte) 0x0a).getLong(), bridge.getResponse().getHeader((byte) 0x10).getBytes(),
					bridge.getResponse().getHeader((byte) 0x11).getBytes(), bridge.getResponse().getHeader((byte) 0x12).getBytes());
		}
		else
		{
			this.onFlagList(bridge.getResponse().getBodies());
		}
	}

	private void fail(int command, String error)
	{
		switch (command)
		{
		case 1:
			this.onText(error);
			break;
		case 2:
			this.onTextValue(error);
			break;
		case 3:
			this.onNamed(error);
			break;
		default:
			this.onFlag(error);
			break;
		}
	}

	/** No answer is a failure without text. */
	@Override
	public final void onQueued(Transaction bridge)
	{
		fail((int) bridge.getRequest().command.getLong(), null);
	}

	@Override
	public final void onTimeout(Transaction bridge)
	{
		this.onQueued(bridge);
	}
}
