package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * The data stream of an emoticon message (ChatSession, GroupSession).
 */
public final class PagedStream
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
