package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * Base of a download fetched one piece at a time (SubstituteLogonImage).
 */
public abstract class AbstractDataListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
