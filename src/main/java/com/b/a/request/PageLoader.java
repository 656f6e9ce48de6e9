package com.b.a.request;

import com.b.tracking.ServiceHub;
import com.obdavio.client.request.listener.TickListener;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 *  此类用于向服务器请求数据
 */

public final class PageLoader implements TransactionListener
{
	/**
	 * Shared by every instance. setDispatcher must run before the first requestPortrait, or the send
	 * dereferences null.
	 */
	protected static ServiceHub session;
	
	TickListener listener;
	
	// 设置传输通道
	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}

	// 发起请求
	public final void requestPortrait(long ticket)
	{
		MultiByteTag message = new MultiByteTag((byte)15);
		
		message.add(new Value((byte)2, ticket));
		message.add(new Value((byte)13, (byte)2));
		
		session.sendRequest(message, this).send();
	}
	
	// 添加数据监听器
	public final void setListener(TickListener listener)
	{
		this.listener = listener;
	}

	// 处理响应结果
	@Override
	public final void onResponse(Transaction bridge)
	{
		// Only status 0x80 delivers data. Any other status goes through onQueued, the same path as
		// queueing and timeout, so the listener gets onPortraitMissing with just the id.
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			// 触发监听
			listener.onPortrait(bridge.getRequest().header.getLong(), bridge.getResponse().getBody().getBytes());
		}
		else
		{
			this.onQueued(bridge);
		}
	}

	// 通知监听器
	@Override
	public final void onQueued(Transaction bridge)
	{
		// The listener must be set before any reply arrives, since it is used without a null
		// check.
		listener.onPortraitMissing(bridge.getRequest().header.getLong());
	}

	// 代理到>>onQueued
	@Override
	public final void onTimeout(Transaction bridge) {
        this.onQueued(bridge);
    }
}
