/*
 * Holds one typed value of a message and converts it between Java numbers or text and its payload
 * bytes. Constructors and setLong encode numbers with encodeLong, and getLong decodes them.
 * writeTo puts a value into the bytes that Batch.toBytes builds. toString gives the text that
 * Batch.getKey joins to match a response with its transaction.
 */
package com.obdavio.transaction.codec;

import java.io.UnsupportedEncodingException;

/**
 * One typed value of a message: a type byte and a payload. Numbers are stored little-endian in as
 * few bytes as they need (at least one), text as UTF-8.
 */
public class Value
{
    private byte type;
    byte[] payload;

    public Value(byte type)
    {
        this.type = type;
    }

    public Value(byte type, byte[] val)
    {
        this.type = type;
        setPayload(val);
    }

    public Value(byte type, byte val)
    {
        this(type, new byte[] { val });
    }

    public Value(byte type, int val)
    {
        this(type, (long) val);
    }

    public Value(byte type, long val)
    {
        this(type, encodeLong(val));
    }

    public Value(byte type, String val)
    {
        this(type, val == null ? null : utf8(val));
    }

    private static byte[] utf8(String s)
    {
        try
        {
            return s.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return s.getBytes();
        }
    }

    private static byte[] encodeLong(long val)
    {
        // n grows while any byte above the first n is nonzero. For example, 300 (0x12C) gives n =
        // 2 and the bytes 0x2C, 0x01; 0 gives one zero byte; a negative value uses all 8 bytes.
        int n = 1;
        while (n < 8 && (val >>> (8 * n)) != 0) n++;
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (val >>> (8 * i));
        return b;
    }

    public void setPayload(byte[] val)
    {
        this.payload = val;
    }

    public final byte getType()
    {
        return type;
    }

    public final boolean hasType(byte t)
    {
        return type == t;
    }

    public final int getLength()
    {
        return payload == null ? 0 : payload.length;
    }

    public final byte[] getBytes()
    {
        return payload;
    }

    public final long getLong()
    {
        long v = 0;
        // The mask stops sign extension. At most 8 bytes are read, and a null payload gives 0. For
        // example, the bytes 0x2C, 0x01 give 300.
        for (int i = 0, n = Math.min(getLength(), 8); i < n; i++) v |= (payload[i] & 0xffL) << (8 * i);
        return v;
    }

    public final void setLong(long val)
    {
        setPayload(encodeLong(val));
    }

    public final String getString()
    {
        if (payload == null) return null;
        try
        {
            return new String(payload, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return new String(payload);
        }
    }

    public final String getHexString()
    {
        StringBuilder sb = new StringBuilder(getLength() * 2);
        for (int i = 0; i < getLength(); i++) sb.append(String.format("%02x", payload[i] & 0xff));
        return sb.toString();
    }

    public final Value copy()
    {
        // The payload is cloned, so changing one value's bytes leaves the other unchanged.
        return new Value(type, payload == null ? null : payload.clone());
    }

    /** The value as it goes on the wire: type, length (two bytes little-endian for 0xff), payload. */
    final void writeTo(java.io.ByteArrayOutputStream out)
    {
        int len = getLength();
        out.write(type);
        out.write(len & 0xff);
        // This matches SocketThread.read. For type 0xff, a length of 300 goes out as 0x2C and then
        // 0x01.
        if (type == (byte) 0xff) out.write((len >> 8) & 0xff);
        if (len > 0) out.write(payload, 0, len);
    }

    @Override
    public String toString()
    {
        // Values with equal type and payload give equal text, so they give equal keys in
        // Batch.getKey.
        return (type & 0xff) + ":" + getHexString();
    }
}
