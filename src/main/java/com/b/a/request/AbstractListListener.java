package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * Base of the invitation request whose reply is a list of users (ContactInviteCallback).
 */
public abstract class AbstractListListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
