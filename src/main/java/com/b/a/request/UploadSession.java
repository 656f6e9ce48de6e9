package com.b.a.request;

import com.b.tracking.ServiceHub;

/**
 * Chunked upload and download of portraits and images (PortraitImageLoader, SelfContact, ...).
 */
public final class UploadSession
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
