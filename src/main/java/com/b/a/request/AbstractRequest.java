package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * Base of the invitation request that reports only success or failure (InviteResultListener).
 */
public abstract class AbstractRequest
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
