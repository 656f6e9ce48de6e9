package com.client.tracking.request.event;

import com.b.tracking.ServiceHub;

/**
 * Base of the emoticon package download, fetched in chunks (PackageChunkListener).
 */
public abstract class ContactEventHandler
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
