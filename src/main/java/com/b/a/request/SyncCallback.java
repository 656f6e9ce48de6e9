package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * Base of the message-box requests whose results come back as number and text callbacks
 * (MessageManager).
 */
public abstract class SyncCallback
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
