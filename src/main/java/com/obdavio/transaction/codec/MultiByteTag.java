/*
 * Batch that the decoder builds for a leading byte with its high bit clear; matchesCode compares
 * codes exactly.
 */
package com.obdavio.transaction.codec;

public final class MultiByteTag extends Batch
{
    /* MultiByte构造函数*/
    public MultiByteTag(byte code)
    {
    	super(code);
    }

    @Override
    public final boolean matchesCode(byte code)
    {
        return code == super.getCode();
    }
}
