package com.b.a.transfer;

/**
 * The sender of a mode 1 chat (a session with a stranger), which a ChatSession holds in place of a
 * plain Node; ServiceHub.getStrangerNode finds it by conversation id. Its registration is Node's.
 */
public final class RootNode extends Node
{
	public RootNode(long id, TransferListener listener)
	{
		super(id, listener);
	}
}
