package com.client.transaction.codec;

/**
 * Codec setup that ServiceHub runs before its first request.
 */
public final class Codecs
{
	public static void init()
	{
		// Nothing to set up: the codec classes keep no state, and nothing reads the name tables.
	}
}
