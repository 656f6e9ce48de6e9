package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * Base of the invitation sent as a message (MessageInviteCallback).
 */
public abstract class Messenger
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
