/*
 * Sends a VisitingCard to the server and reports the outcome through the ServerListener given at
 * construction. sendMessage wraps the card's packet bytes in a command 0x01 tag with subtype 0x08.
 * It sends the tag through a static dispatcher shared by every instance and attaches the card to
 * the Transaction, so the card stays reachable from the reply.
 */
package com.b.a.request;

import com.app.tracking.request.entity.VisitingCard;
import com.obdavio.client.request.listener.ServerListener;
import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 *	发送数据
 */

public final class MessageSender implements TransactionListener
{
	/**	事件回调	*/
	ServerListener callback;
	/**	平台依赖对象	*/
	static ServiceHub session;
	
	/** 初始化事件回调	*/
	public MessageSender(ServerListener callback)
	{
		this.callback = callback;
	}
	
	/** 设置传输打包器	*/
	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
	
	/** 发送数据	*/
	public final void sendMessage(VisitingCard entry)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x01);
		
		message.add(new Value((byte) 0x0d, (byte) 0x08));
		message.add(entry.toPacket().toBytes());
		
		// 发送绑定管道
		Transaction bridge = session.sendRequest(message, this);
		// 挂载缓存在管道上
		bridge.setAttachment(entry);
		// The attachment is set before send(), so it is already on the Transaction when any
		// callback runs.
		bridge.send();
	}

	/** 发送的结果回调	*/
	@Override
	public final void onResponse(Transaction bridge)
	{
		// onCardSaved fires only on status 0x80. Every other status, plus queueing and timeout,
		// leads to onCardRefused.
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			// 触发发送成功事件
			callback.onCardSaved();
		}
		else
		{
			// Failure is routed through onQueued, so refusal is reported from one place.
			this.onQueued(bridge);
		}
	}

	@Override
	public final void onQueued(Transaction bridge)
	{
		// 触发发送失败事件
		callback.onCardRefused();
	}

	@Override
	public final void onTimeout(Transaction bridge) {
		this.onQueued(bridge);
	}
}
