/*
 * Requests a page of groups from a cursor position and hands the decoded list to a ResultCallback.
 * requestCursor stores the limit as the cursor. It then sends a command 1 tag with subtype 0x80,
 * the query and that cursor through a static dispatcher shared by all instances. On a 0x80 reply,
 * onResponse reads the new offset from header 0x15, decodes each body into a GroupInfo and calls
 * onResult with both.
 */
package com.b.a.request.model;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 *  请求
 */

public final class RangeRequest implements TransactionListener
{
	long cursor;
	protected static ServiceHub session;
	private ResultCallback callback;
	
	/** 会话操作	*/
	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
	
	/** 请求数据	*/
	public final void requestCursor(long query, long limit)
	{
		// Assigned before the tag is built because the 0x15 value added below reads this field,
		// not the parameter.
		this.cursor = limit;
		
		MultiByteTag message = new MultiByteTag((byte) 1);
		
		message.add(new Value((byte) 0x0d, (byte) 0x80));
		message.add(new Value((byte) 0x0b, query));
		
		message.add(new Value((byte) 0x15, cursor));
		
		session.sendRequest(message, this).send();
	}

	/** 设置结果回调器	*/
	public final void setCallback(ResultCallback callback)
	{
		this.callback = callback;
	}
	
	/** 处理响应结果	*/
	@Override
	public final void onResponse(Transaction bridge)
	{
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			long offset = bridge.getResponse().getHeader((byte) 0x15).getLong();
			
			LinkedList collection = new LinkedList();
			
			for (LongValue item : (ArrayList<LongValue>) bridge.getResponse().getBodies())
			{
				collection.add(new GroupInfo(Decoder.decodeAll(item.getBytes())));
			}

			callback.onResult(offset, collection);
			// The return keeps a successful reply from also reaching onQueued.
			return;
		}
		// Non-0x80 replies fall through to onQueued, the same path timeouts take.
		this.onQueued(bridge);
	}

	@Override
	public final void onQueued(Transaction bridge) {
		ResultCallback callback = this.callback;
		long cursor = this.cursor;
	}

	@Override
	public final void onTimeout(Transaction bridge) {
		this.onQueued(bridge);
	}
}
