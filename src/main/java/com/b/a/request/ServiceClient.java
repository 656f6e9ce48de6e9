package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * Client of the social service: nearby, shake and people search (SocialManager,
 * ContactSocialManager).
 */
public final class ServiceClient
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
