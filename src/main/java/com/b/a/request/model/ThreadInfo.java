/*
 * Decodes a thread from a Batch. Headers 0x01 to 0x05 give the two ids, the creation and update
 * times and the view count. Each 0x06 header adds one tag string, and each body is decoded into a
 * UserInfo. Unlike GroupInfo, the Batch constructor always creates both lists, so a packet without
 * tags or bodies yields empty lists.
 */
package com.b.a.request.model;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 *  帖子信息
 */

public final class ThreadInfo
{
	/** id	*/
	long topicId;
	/** 帖子id	*/
	long forumId;
	/** 标签	*/
	LinkedList tags;
	/** 创建时间	*/
	long createTime;
	/** 更新时间	*/
	long updateTime;
	/** 查看次数	*/
	long viewCount;
	/** 用户信息列表	*/
	LinkedList posts;

	/**
	 * Leaves both lists null and every number 0.
	 */
	public ThreadInfo()
	{
	}
	
	/** 从结构化数据中初始化	*/
	public ThreadInfo(Batch packet)
	{
		topicId = packet.getHeader(((byte) 0x01)).getLong();
		forumId = packet.getHeader(((byte) 0x02)).getLong();
		
		createTime = packet.getHeader(((byte) 0x03)).getLong();
		updateTime = packet.getHeader(((byte) 0x04)).getLong();
		viewCount = packet.getHeader((byte) 0x05).getLong();
		
		tags = new LinkedList();
		for (Value item : (ArrayList<Value>) packet.getHeaders(((byte) 0x06)))
		{
			tags.add(item.getString());
		}
		
		posts = new LinkedList();
		for (LongValue item : (ArrayList<LongValue>) packet.getBodies())
		{
			posts.add(new UserInfo(Decoder.decodeAll(item.getBytes())));
		}
	}

	public final long getTopicId()
	{
		return topicId;
	}

	public final long getForumId()
	{
		return forumId;
	}

	public final long getCreateTime()
	{
		return createTime;
	}

	public final long getViewCount()
	{
		return viewCount;
	}

	public final LinkedList getTags()
	{
		return tags;
	}

	public final LinkedList getPosts()
	{
		return posts;
	}
}
