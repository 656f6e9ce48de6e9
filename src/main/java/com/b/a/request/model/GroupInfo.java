/*
 * Decodes a group from a Batch. Headers 0x01 and 0x02 give the group and owner ids, and each body
 * is decoded into a ThreadInfo member.
 */
package com.b.a.request.model;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 包装成员信息
 */

public final class GroupInfo
{
	/**	组id	*/
	long groupId;
	/**	队长	*/
	long ownerId;
	/**	成员	*/
	LinkedList members;
	
	public GroupInfo()
	{
	}
	
	public GroupInfo(Batch packet)
	{
		this.parse(packet);
	}
	
	// 从结构化数据中分析
	private void parse(Batch packet)
	{
		groupId = packet.getHeader((byte)0x01).getLong();
		ownerId = packet.getHeader((byte)0x02).getLong();
		
		// members stays null when the packet has no body, so getMembers can return null rather
		// than an empty list. The no-arg constructor also leaves it null.
		if (packet.getBody() != null)
		{
			members = new LinkedList();
			
			for (LongValue item : (ArrayList<LongValue>) packet.getBodies())
			{
				Batch child = Decoder.decodeAll(item.getBytes());
				members.add(new ThreadInfo(child));
			}
		}
	}

	public final long getGroupId()
	{
		return groupId;
	}

	public final long getOwnerId()
	{
		return ownerId;
	}

	public final LinkedList getMembers()
	{
		return members;
	}
}
