package com.obdavio.transaction.codec;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * One message: a code byte and its values in order. Values of type 0xff are the bodies. The first
 * value of type 2, 4 and 13 is also kept in header, messageRef and command.
 */
public class Batch
{
    private byte code;
    private ArrayList<Value> values = new ArrayList<Value>();

    public Value header;
    public Value messageRef;
    public Value command;

    public Batch(byte code)
    {
        this.code = code;
    }

    public final byte getCode()
    {
        return code;
    }

    public boolean matchesCode(byte code)
    {
        return this.code == code;
    }

    public final void add(Value v)
    {
        if (v == null) return;
        values.add(v);
        if (v.hasType((byte) 2) && header == null) header = v;
        else if (v.hasType((byte) 4) && messageRef == null) messageRef = v;
        else if (v.hasType((byte) 13) && command == null) command = v;
    }

    public final void add(byte[] body)
    {
        add(new LongValue(body));
    }

    public final ArrayList<Value> getValues()
    {
        return values;
    }

    /** The first value of the type, or null. */
    public final Value getHeader(byte type)
    {
        for (Value v : values) if (v.hasType(type)) return v;
        return null;
    }

    public final boolean containsHeader(byte type)
    {
        return getHeader(type) != null;
    }

    public final ArrayList<Value> getHeaders(byte type)
    {
        ArrayList<Value> list = new ArrayList<Value>();
        for (Value v : values) if (v.hasType(type)) list.add(v);
        return list;
    }

    public final ArrayList<LongValue> getBodies()
    {
        ArrayList<LongValue> list = new ArrayList<LongValue>();
        for (Value v : values) if (v instanceof LongValue) list.add((LongValue) v);
        return list;
    }

    /** The first body, or null. */
    public final LongValue getBody()
    {
        for (Value v : values) if (v instanceof LongValue) return (LongValue) v;
        return null;
    }

    /** The first body as text, the error text of a failed response. */
    public final String getErrorMessage()
    {
        LongValue body = getBody();
        return body == null ? null : body.getString();
    }

    /** Values of types 1 to 4, which a response copies from its request, identify the transaction. */
    public final String getKey()
    {
        StringBuilder sb = new StringBuilder();
        for (Value v : values) if (v.getType() >= 1 && v.getType() <= 4) sb.append(v).append(';');
        return sb.toString();
    }

    /** The encoded message: code, values, and a zero type byte that ends them. */
    public final byte[] toBytes()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(code);
        for (Value v : values) v.writeTo(out);
        out.write(0);
        return out.toByteArray();
    }

    @Override
    public String toString()
    {
        return (code & 0xff) + " " + values;
    }
}
