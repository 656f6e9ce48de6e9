package com.b.a.transfer;

import com.b.tracking.ServiceHub;

/**
 * The session of a group chat (GroupSession); ServiceHub.getStoreD finds it by group id.
 */
public final class Group
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void onQueued(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
