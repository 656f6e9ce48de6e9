/*
 * Parses a byte stream into one Batch of Values. A leading code byte picks the batch kind, and
 * each value after it is a type byte, a length, then that many payload bytes, until a 0 type byte
 * or the end of the stream. Type 0xff marks a LongValue with a two-byte little-endian length;
 * every other type uses a single length byte. decode keeps its parse state in fields, so a Decoder
 * instance serves one call at a time; the static decodeAll does the same walk with locals. A
 * leading 0 or an empty stream yields null. A value cut short by the stream's end is dropped, and
 * the batch parsed so far is returned.
 */
package com.obdavio.transaction.codec;

public final class Decoder
{
    private Batch root;
    private Value current;
    private int remaining;
    private Byte pendingByte;

    public Batch decode(byte[] stream)
    {
        // State is reset here so one Decoder can be reused for another stream.
        root = null;
        current = null;
        remaining = 0;
        pendingByte = null;
        
        for(int index = 0, length = stream.length; index < length;)
        {
            if (root == null) 
            {
            	if (stream[index] == 0) return null;
                // Sign extension makes b | 0x7f equal 0x7f only when the high bit is clear: 0x05
                // gives a MultiByteTag, while (byte)0x85 becomes -123 | 0x7f = -1 and gives a
                // SingleByteTag.
                root = ((stream[index] | 0x7f) == 0x7f)? new MultiByteTag(stream[index++]) : new SingleByteTag(stream[index++]);
                continue;
            }
            if (current == null) 
            {
            	if (stream[index] == 0) break;
                current = (stream[index] == (byte)0xff)? new LongValue() : new Value(stream[index]);
                index++;
                continue;
            }
            if (remaining == 0)
           	{
           		if (current.hasType((byte)0xff))
           		{
           			if (pendingByte == null) 
           			{
           				// The low length byte is held until the high byte arrives.
           				pendingByte = stream[index++];
           				continue;
           			}
           			// Example: bytes 0x2c 0x01 give 0x2c | 0x01 << 8 = 300 payload bytes; the
           			// largest length is 65535.
           			remaining = pendingByte & 0xff |  (stream[index++] & 0xff) << 8;
           			pendingByte = null;
           			if (remaining == 0) attach();
           			continue;
           		}
           		remaining = stream[index++] & 0xff;
                if (remaining == 0) // 空值，直接附加
                {
                    attach();
                }
               		
                continue;
           	}
           	if (remaining > (length - index)) 
           	{
           		// 数据非法，通常不应走到这一步
           		break;
           	}
           	current.payload = new byte[remaining];
           	System.arraycopy(stream, index, current.payload, 0, remaining);
           	index += remaining;
           	attach();
        }
        return root;
     }
    
    public static Batch decodeAll(byte[] stream)
    {
        Batch root = null;
        Value current = null;
        int remaining = 0;
        Byte pendingByte = null;
        
        for(int index = 0, length = stream.length; index < length;)
        {
            if (root == null) 
            {
            	if (stream[index] == 0) {root = null; break;}
                root = ((stream[index] | 0x7f) == 0x7f)? new MultiByteTag(stream[index++]) : new SingleByteTag(stream[index++]);
                continue;
            }
            if (current == null) 
            {
            	if (stream[index] == 0) break;
                current = (stream[index] == (byte)0xff)? new LongValue() : new Value(stream[index]);
                index++;
                continue;
            }
            if (remaining == 0)
           	{
           		if (current.hasType((byte)0xff))
           		{
           			if (pendingByte == null) 
           			{
           				pendingByte = stream[index++];
           				continue;
           			}
           			remaining = pendingByte & 0xff |  (stream[index++] & 0xff) << 8;
           			pendingByte = null;
           			if (remaining == 0) 
           			{
           				if (current.hasType((byte)0xff)) root.add((LongValue)current);
           				else root.add(current);
           				current = null;
           			}
           			continue;
           		}
           		remaining = stream[index++] & 0xff;
                if (remaining == 0) // 空值，直接附加
                {
                	if (current.hasType((byte)0xff)) root.add((LongValue)current);
           			else root.add(current);
                    current = null;
                }
               		
                continue;
           	}
           	if (remaining > (length - index)) 
           	{
           		// 数据非法，通常不应走到这一步
           		break;
           	}
           	current.payload = new byte[remaining];
           	System.arraycopy(stream, index, current.payload, 0, remaining);
           	index += remaining;
           	if (current.hasType((byte)0xff)) root.add((LongValue)current);
           	else root.add(current);
           	current = null;
			remaining = 0;
        }
        return root;
     }
    
    /**
     * Appends the finished value to root and clears current and remaining, so the next byte is
     * read as a type byte.
     */
    private void attach()
    {
        if (current.hasType((byte)0xff)) this.root.add((LongValue)current);
        else this.root.add(current);
        current = null;
        remaining = 0;
    }
}
