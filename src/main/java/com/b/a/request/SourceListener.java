package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * The greeting ("say hi") sent to a user found by search, location, shake or note (Contact).
 */
public final class SourceListener
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
