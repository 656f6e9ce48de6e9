package com.obdavio.transaction.codec;

/**
 * Tells requests apart from the responses that answer them.
 */
public enum MessageType
{
    /// A request message.
	CinRequest,
    
    /// A response to a request.
	CinResponse
}
