package com.obdavio.transaction.codec;

/* LongValue 只接受不大于64K的单值，大于的将被丢弃 */
public final class LongValue extends Value
{
	public LongValue()
	{
		super((byte) 0xff);
	}
	
	public LongValue(String val)
	{
		super((byte) 0xff, val);
	}

	public LongValue(byte[] val)
	{
		super((byte) 0xff, val);
	}
	
	/**
	 * Payloads longer than 65535 bytes, the most a two-byte length can express, are stored as null
	 * rather than truncated.
	 */
	@Override
	public final void setPayload(byte[] val)
	{
		if (val == null) this.payload = null;
		else if (val.length > 65535) this.payload = null;
		else this.payload = val;
	}

	/**
	 * Values whose length exceeds 255 print a fixed placeholder instead of their content.
	 */
	@Override
	public final String toString()
	{
		return getLength()>255? "Body: TOOOOOOOOOOOOLOOOOOOONG" : super.toString();
	}
}
