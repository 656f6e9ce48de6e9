package com.b.a.transfer;

import com.b.tracking.ServiceHub;

/**
 * The sender of a mode 1 chat, which a ChatSession holds in place of a plain Node;
 * ServiceHub.getStoreB finds it by conversation id.
 */
public final class RootNode extends Node
{
	/** Shared by every instance; ServiceHub sets it when it creates a hub. */
	static ServiceHub session;

	public static void setDispatcher(ServiceHub dispatcher)
	{
		session = dispatcher;
	}
}
