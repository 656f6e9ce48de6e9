/*
 * Base for requests that fetch a binary payload by a filter value. requestDetail builds a command
 * 0x12 tag with subtype 0x30 and the filter, then sends it through a dispatcher held in a static
 * field, with this object as the listener. When the reply carries status 0x80, onResponse reads
 * the identifier, filter and byte data from headers 10, 19 and 5 and passes them to the subclass's
 * onDataReceived.
 */
package com.b.a.request;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 *	请求二进制数据
 */

public abstract class BlobRequest implements TransactionListener
{
	/**
	 * Static, so one setDispatcher call serves every instance; it must run before requestDetail,
	 * or the send dereferences null.
	 */
	private static ServiceHub session;
	
	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
	
	// 请求资源
	public final void requestDetail(long filterValue)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x12);
		
		message.add(new Value((byte) 0x0d, (byte) 0x30));
		message.add(new Value((byte) 0x02, filterValue));
		
		// sendRequest returns the Transaction and send() is called on it at once; nothing is
		// attached to it first.
		session.sendRequest(message, this).send();
	}
	
	// 数据获取成功
	public abstract void onDataReceived(long identifier,
			long filterValue, byte[] emoji);

	// 处理响应结果
	@Override
	public final void onResponse(Transaction bridge)
	{
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			long masterIdentity = bridge.getResponse().getHeader((byte) 10).getLong();
			
			long filter = bridge.getResponse().getHeader((byte) 19).getLong();
			
			bridge.getResponse().getHeader((byte) 6).getLong();
			
			bridge.getResponse().getHeader((byte) 21).getLong();
			
			byte[] data = bridge.getResponse().getHeader((byte) 5).getBytes();
			
			// 触发监听
			this.onDataReceived(masterIdentity, filter, data);
		}
		else
		{
			bridge.getResponse().getErrorMessage();
		}
	}

	@Override
	public final void onQueued(Transaction bridge) {}

	@Override
	public final void onTimeout(Transaction bridge) {}
}
