package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * Registered with the hub by ServiceHub; no other code in the project uses it.
 */
public final class RemoteCommand
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
