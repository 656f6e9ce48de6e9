package com.obdavio.client.request.listener;

/**
 * Result of a MessageSender upload: onCardSaved when the server took it, else onCardRefused.
 */
public interface ServerListener
{
	void onCardSaved();

	void onCardRefused();
}
