package com.b.a.transfer;

import com.b.tracking.ServiceHub;
import com.client.tracking.request.Session;

/**
 * Transfer of an image in a chat, sent or received in pieces.
 */
public final class FileSession
{
	/** Shared by every instance; ServiceHub sets both when it creates a hub. */
	static ServiceHub hub;
	static Session session;

	public static void setDispatcher(ServiceHub dispatcher, Session client)
	{
		hub = dispatcher;
		session = client;
	}
}
