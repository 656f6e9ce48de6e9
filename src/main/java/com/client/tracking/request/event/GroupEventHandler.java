package com.client.tracking.request.event;

import com.b.tracking.ServiceHub;

/**
 * Base of the emoticon shop requests (EmoticonPackageManager, RemoteTokenRequester).
 */
public abstract class GroupEventHandler
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
