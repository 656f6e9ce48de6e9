package com.b.a.transfer;

import com.b.tracking.ServiceHub;
import com.client.tracking.request.Session;

/**
 * Transfer of a voice message in a chat, a group chat or a note.
 */
public final class Transfer
{
	/** Shared by every instance; ServiceHub sets them when it creates a hub. */
	static ServiceHub hub;
	static Session session;

	public static void setDispatcher(ServiceHub dispatcher, Session client)
	{
		hub = dispatcher;
		session = client;
	}

	public static void setDispatcher(ServiceHub dispatcher)
	{
		hub = dispatcher;
	}
}
