/*
 * Holds query settings, each set separately. toStruct encodes them into a Batch with tag 0x01 that
 * carries the type, keyword and offset under keys 0x01 to 0x03.
 */
package com.b.a.request.model;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

/**
 * 查询参数
 */

public final class QueryParams
{
	byte type;
	String keyword;
	long offset;

	public final long getOffset()
	{
		return offset;
	}

	public final void setType(byte type)
	{
		this.type = type;
	}

	public final void setOffset(long offset)
	{
		this.offset = offset;
	}

	public final void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}
	
	public final Batch toStruct()
	{
		Batch packet = new Batch((byte) 0x01);
		
		packet.add(new Value((byte) 0x01, type));
		// Fields never set keep Java defaults: type and offset 0, keyword null.
		packet.add(new Value((byte) 0x02, keyword));
		packet.add(new Value((byte) 0x03, offset));
		
		return packet;
	}
}
