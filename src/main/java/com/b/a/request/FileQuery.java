package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * A query for the files of a conversation (MediaPager, ChatSession).
 */
public final class FileQuery
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
