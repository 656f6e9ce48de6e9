/*
 * Checked exception for protocol conversion errors; the no-argument form carries a default
 * message.
 */
package com.obdavio.transaction.codec;

public final class ProtocolException extends Exception
{
    public ProtocolException()
    {
        super("协议转换出错");
    }
    
    public ProtocolException(String msg)
    {
    	super(msg);
    }
}
