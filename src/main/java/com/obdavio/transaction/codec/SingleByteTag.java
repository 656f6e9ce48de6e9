package com.obdavio.transaction.codec;

import java.util.ArrayList;

/**
 * Tag the decoders create when the first byte has its high bit set. It also carries responses.
 */
public final class SingleByteTag extends Batch
{
    // Cstr.
	SingleByteTag(byte code)
    {
    	super(code);
    }

    /* Builds a response to the given request with the given code,
     * copying the request's values of types 1 to 4.
     */
    public SingleByteTag(MultiByteTag request, byte responseCode)
    {
        super(responseCode);
        // Null entries are skipped.
        ArrayList<Value> vals = request.getValues();
        for (Value v : vals)
        {
            if (v == null) continue;
            switch (v.getType())
            {
                case 1:
                case 2:
                case 3:
                case 4:
                {
                    add(v.copy());
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }

    public final boolean isCode(byte code)
    {
        return super.getCode() == code;
    }

    /**
     * Returns the same byte as getCode().
     */
    public final byte getTagByte()
    {
        return super.getCode();
    }
}
