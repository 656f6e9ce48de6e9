/*
 * Looks up one user and keeps the decoded result for the caller. Callers set maxId, sinceId or a
 * keyword and a SessionListener, then call execute, which sends a command 26 tag through a static
 * dispatcher shared by every instance. On a 0x80 reply with a body, onResponse decodes the body
 * into a UserInfo4Interaction, stores it and calls onUserFound, after which getResult returns it.
 * Every other outcome calls onUserNotFound. The handler must be set before execute, since each
 * callback path dereferences it.
 */
package com.b.a.request;

import com.app.tracking.request.entity.UserInfo4Interaction;
import com.obdavio.client.request.listener.SessionListener;
import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

/**
 *  发送请求，用于获取用户信息
 */

public final class TaskRequest implements TransactionListener
{

	/** 结果输出	 */
	UserInfo4Interaction result;
	/** 关键字	 */
	String keyword;
	long sinceId;
	long maxId;
	/** 事件回调器	 */
	SessionListener handler;
	
	/**
	 * Static: setDispatcher must have run before execute, or the send dereferences null.
	 */
	private static ServiceHub session;
	
	// 设置通道
	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
	
	// 获取返回值
	public final UserInfo4Interaction getResult()
	{
		return result;
	}
	
	// 设置最大id
	public final void setMaxId(long identifier)
	{
		maxId = identifier;
	}
	
	// 设置事件回调器
	public final void setHandler(SessionListener handler)
	{
		this.handler = handler;
	}

	// 处理响应结果
	@Override
	public final void onResponse(Transaction bridge)
	{
		if (bridge.getResponse().matchesCode((byte) 0x80))
		{
			LongValue item = bridge.getResponse().getBody();
			
			if (item != null)
			{
				Batch batch = Decoder.decodeAll(item.getBytes());
				
				// 新建实例
				result = UserInfo4Interaction.fromPacket(batch);
				handler.onUserFound();
			}
			else
			{
				// 获取错误信息
				bridge.getResponse().getErrorMessage();
				// 触发回调结束状态
				handler.onUserNotFound();
			}
		}
		else
		{
			// On failure the body is optional, and handler.onUserNotFound runs either way.
			if (bridge.getResponse().getBody() != null)
			{
				bridge.getResponse().getBody().getString();
			}

			// 获取错误信息
			bridge.getResponse().getErrorMessage();
			// 触发回调结束状态
			handler.onUserNotFound();
		}
	}
	
	// 设置关键字
	public final void setKeyword(String word)
	{
		this.keyword = word;
	}
	
	// 执行请求：依次按最大id、起始id、关键字选择查询条件
	public final void execute()
	{
		MultiByteTag message = new MultiByteTag((byte) 26);
		
		// Only the first set criterion is sent, and ids of 0 or below count as unset. For example,
		// maxId 50 with sinceId 10 sends subtype 1 with 50 and ignores sinceId and the keyword.
		// With no positive id and a null keyword, the tag goes out with no fields.
		if (maxId > 0)
		{
			message.add(new Value((byte) 13, (byte) 1));
			message.add(new Value((byte) 11, maxId));
		}
		else if (sinceId > 0)
		{
			message.add(new Value((byte) 13, (byte) 1));
			message.add(new Value((byte) 11, sinceId));
		}
		else if (keyword != null)
		{
			message.add(new Value((byte) 13, (byte) 2));
			message.add(new Value((byte) 25, keyword));
		}
		
		// 发送绑定会话
		session.sendRequest(message, this).send();
	}
	
	// 设置起始id
	public final void setSinceId(long identifier)
	{
		sinceId = identifier;
	}

	@Override
	public final void onQueued(Transaction bridge) {
        handler.onUserNotFound();
    }

	@Override
	public final void onTimeout(Transaction bridge) {
        handler.onUserNotFound();
    }
}
