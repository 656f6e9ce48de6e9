package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * Base of a picture request whose bytes are handed to the subclass (BitmapRequestCallbackAdapter).
 */
public abstract class DataCallback
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
