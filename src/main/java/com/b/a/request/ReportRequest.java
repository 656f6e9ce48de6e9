/*
 * Requests one card by range, timestamp and cursor and returns it to a TimeListener. requestRange
 * sends a command 0x0f tag holding those three values and subtype 0x01 through a static dispatcher
 * shared by all instances. On a 0x80 reply that passes the command check, onResponse decodes the
 * body into a VisitingCard and stamps it with the reply's cursor header. It then calls onCard with
 * the long from the request header. Non-0x80 replies, queueing and timeout call onCardFailed.
 */
package com.b.a.request;

import com.app.tracking.request.entity.VisitingCard;
import com.obdavio.client.request.listener.TimeListener;
import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 *	发送请求并回调结果
 */

public final class ReportRequest implements TransactionListener
{
	/**	事件回调	*/
	TimeListener callback;
	/**	平台依赖对象	*/
	static ServiceHub session;

	/** 设置传输打包器	*/
	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
	
	/** 发起请求	*/
	public final void requestRange(long range, long timestamp, long cursor)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x0f);

		message.add(new Value((byte) 0x02, range));
		message.add(new Value((byte) 0x0b, timestamp));
		message.add(new Value((byte) 0x0d, (byte) 0x01));
		message.add(new Value((byte) 0x15, cursor));

		session.sendRequest(message, this).send();
	}

	/** 设置事件回调	*/
    public final void setCallback(TimeListener callback)
    {
        this.callback = callback;
    }

	/** 处理响应结果	*/
	@Override
	public final void onResponse(Transaction bridge)
	{
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			// 确定请求类型
			if (bridge.getRequest().command.getBytes()[0] == 0x01)
			{
				// Stays 0 when the reply has no 0x15 header. For example, a reply with cursor 42
				// gives the card cursor 42, and one without that header gives 0.
				long invalid = 0;

				if (bridge.getResponse().containsHeader((byte) 0x15))
				{
					long cursor = bridge.getResponse().getHeader((byte) 0x15).getLong();

					invalid = cursor;
				}

				// entry stays null when the reply has no body, so onCard must accept a null
				// card.
				VisitingCard entry = null;
				if (bridge.getResponse().getBody() != null)
				{
					Batch packet = Decoder.decodeAll(bridge.getResponse().getBody().getBytes());
					entry = new VisitingCard(packet);
					entry.setCursor(invalid);
				}

				// 触发监听
				callback.onCard(bridge.getRequest().header.getLong(), entry);
			}
		}
		else
		{
			this.onQueued(bridge);
		}
	}

	/** 通知请求失败	*/
	@Override
	public final void onQueued(Transaction bridge) {
		// Failure carries no request id, unlike onCard. callback must be set before sending.
		callback.onCardFailed();
	}

	@Override
	public final void onTimeout(Transaction bridge) {
		this.onQueued(bridge);
	}
}
