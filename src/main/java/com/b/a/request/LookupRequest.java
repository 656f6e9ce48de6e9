/*
 * Base for detail lookups. requestItem sends a command 0x01 tag with the session header, the
 * identifier, the string argument and subtype 0x73 through a static dispatcher. A 0x80 reply
 * becomes a list with one ImageInfo per body, each body decoded as its own Batch, and that list
 * goes to onListReceived. Any other status, a queued transaction or a timeout calls onFailure, so
 * each response event leads to one of the two callbacks.
 */
package com.b.a.request;

import com.app.tracking.request.entity.ImageInfo;
import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *  请求明细
 */

public abstract class LookupRequest implements TransactionListener
{
	protected static ServiceHub session;
	
	// 设置传输通道
	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
	
	// 当执行失败时
	public abstract void onFailure();
	
	// 请求明细数据
	public final void requestItem(long identifier, String socket)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x01);
		
		message.add(session.getHeader());
		message.add(new Value((byte) 0x12, identifier));
		message.add(new Value((byte) 0x0a, socket));
		// Subtype 0x73 under tag 0x0d marks this request; SearchRequest sends the same command
		// 0x01 with 0x70.
		message.add(new Value((byte) 0x0d, (byte) 0x73));
		
		session.sendRequest(message, this).send();
	}

	// 列表数据回来
	public abstract void onListReceived(List tickets);

	// 处理响应结果
	@Override
	public final void onResponse(Transaction bridge)
	{
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			List tickets = new LinkedList();
			
			// A reply with no bodies yields an empty list, which is still delivered through
			// onListReceived rather than onFailure.
			for (LongValue item : (ArrayList<LongValue>) bridge.getResponse().getBodies())
			{
				Batch packet = Decoder.decodeAll(item.getBytes());
				
				tickets.add(new ImageInfo(packet));
			}

			// 触发监听
            this.onListReceived(tickets);
		}
		else
		{
			this.onFailure();
		}
	}

	@Override
	public final void onQueued(Transaction bridge) {
		 this.onFailure();
	}

	@Override
	public final void onTimeout(Transaction bridge) {
        this.onFailure();
    }
}
