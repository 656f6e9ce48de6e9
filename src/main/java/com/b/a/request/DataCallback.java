package com.b.a.request;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 * The picture check (BitmapRequestCallbackAdapter): loadCheckImage fetches a picture with a code
 * in it, submitCheckCode sends the code the user read. onStart when a picture is asked for,
 * onContent with its bytes, onDone when the code was right, onError when either failed.
 */
public abstract class DataCallback implements TransactionListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	// 请求校验图片: 0x60, 13=1
	public final void loadCheckImage()
	{
		MultiByteTag message = new MultiByteTag((byte) 0x60);

		message.add(new Value((byte) 0x0d, (byte) 1));

		this.onStart();
		session.sendRequest(message, this).send();
	}

	// 提交校验码: 0x60, 13=2, 7 = code
	public final void submitCheckCode(String code)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x60);

		message.add(new Value((byte) 0x0d, (byte) 2));
		message.add(new Value((byte) 0x07, code));

		session.sendRequest(message, this).send();
	}

	public abstract void onStart();

	public abstract void onContent(byte[] data);

	public abstract void onDone();

	public abstract void onError();

	@Override
	public final void onResponse(Transaction bridge)
	{
		if (!bridge.getResponse().matchesCode((byte) 0x80))
		{
			this.onError();
		}
		else if (bridge.getRequest().command.getLong() == 1)
		{
			if (bridge.getResponse().getBody() != null)
			{
				this.onContent(bridge.getResponse().getBody().getBytes());
			}
			else
			{
				this.onError();
			}
		}
		else
		{
			this.onDone();
		}
	}

	@Override
	public final void onQueued(Transaction bridge)
	{
		this.onError();
	}

	@Override
	public final void onTimeout(Transaction bridge)
	{
		this.onError();
	}
}
