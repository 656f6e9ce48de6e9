package com.obdavio.client.request.listener;

/**
 * Result of a MessageSender upload: onServerStart when the server took it, else onServerStop.
 */
public interface ServerListener
{
	void onServerStart();

	void onServerStop();
}
