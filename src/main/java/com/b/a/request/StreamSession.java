package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * Streams a voice recording to the server (VoiceSender).
 */
public final class StreamSession
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
