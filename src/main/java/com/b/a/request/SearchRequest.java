/*
 * Base for searches. requestSearch sends a command 0x01 tag through a static dispatcher shared by
 * all instances. The tag holds the session header, subtype 0x70, the search string, the identifier
 * and the constant 0x08 under tag 0x16. A 0x80 reply becomes a list of VersionInfo, one per body,
 * passed to onListReceived. Every other outcome, including queueing and timeout, calls onFailure.
 */
package com.b.a.request;

import com.app.tracking.request.entity.VersionInfo;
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
 *  搜索请求
 */

public abstract class SearchRequest implements TransactionListener
{
	protected static ServiceHub session;
	
	// 设置传输通道
	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
	
	// 当执行失败时
	public abstract void onFailure();
	
	// 发起搜索请求
	public final void requestSearch(long identifier, String book)
	{
		MultiByteTag message = new MultiByteTag((byte) 0x01);
		
		// The session header is read from the shared dispatcher, so setDispatcher must run before
		// the first search.
		message.add(session.getHeader());
		
		message.add(new Value((byte) 0x0d, (byte) 0x70));
		message.add(new Value((byte) 0x0a, book));
		message.add(new Value((byte) 0x12, identifier));
		// The L suffix makes this a long value rather than the byte form used for subtypes.
		message.add(new Value((byte) 0x16, 0x08L));
		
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
			
			// Each body is a separately encoded Batch; decodeAll parses it before the VersionInfo
			// constructor reads it. No bodies yields an empty list.
			for (LongValue item : (ArrayList<LongValue>) bridge.getResponse().getBodies())
			{
				Batch packet = Decoder.decodeAll(item.getBytes());
				tickets.add(new VersionInfo(packet));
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
