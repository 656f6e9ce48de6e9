/*
 * Base for requests that fetch a list of numeric ids. requestSummary builds a command 0x10 tag
 * with subtype 5 and the dispatcher's own header, and sends it through a static dispatcher shared
 * by all instances. On a 0x80 reply, onResponse collects every header tagged 22 as a Long and
 * passes the list to the subclass's onListReceived. Other statuses, queueing and timeout raise no
 * callback.
 */
package com.b.a.request;

import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;
import com.b.tracking.ServiceHub;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *	请求列表数据
 */

public abstract class ListFetcher implements TransactionListener
{
	private static ServiceHub session;
	
	// 设置通道
	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
	
	// 请求列表
	public final void requestSummary()
	{
		MultiByteTag request = new MultiByteTag((byte) 0x10);
		
		request.add(new Value((byte) 13, (byte) 5));
		// The header comes from the shared session, so setDispatcher must have run first.
		request.add(session.getHeader());
		
		session.sendRequest(request, this).send();
	}
	
	// 列表数据回来
	public abstract void onListReceived(List tickets);

	// 处理响应结果
	@Override
	public final void onResponse(Transaction bridge)
	{
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			LinkedList tickets = new LinkedList();
			
			for (Value ticket : (ArrayList<Value>) bridge.getResponse().getHeaders((byte) 22))
			{
				// Values are boxed as Long in a raw list, so receivers must cast each element to
				// Long.
				tickets.add(Long.valueOf(ticket.getLong()));
			}
			
			// 触发监听
			this.onListReceived(tickets);
		}
	}

	@Override
	public final void onQueued(Transaction bridge) {}

	@Override
	public final void onTimeout(Transaction bridge) {}
}
