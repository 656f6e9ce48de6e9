package com.b.a.transfer;

import com.b.tracking.ServiceHub;

/**
 * The sender of a one-to-one chat (ChatSession); ServiceHub.getStoreA finds it by conversation id.
 */
public class Node
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
