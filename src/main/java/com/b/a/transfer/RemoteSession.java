package com.b.a.transfer;

import com.b.tracking.ServiceHub;
import com.client.tracking.request.Session;

/**
 * One chat message (text, card, kiss ...) sent to or received from a peer through the server.
 */
public final class RemoteSession
{
	/** Shared by every instance; ServiceHub sets both when it creates a hub. */
	static ServiceHub hub;
	static Session session;

	public static void setConnection(ServiceHub dispatcher, Session client)
	{
		hub = dispatcher;
		session = client;
	}
}
