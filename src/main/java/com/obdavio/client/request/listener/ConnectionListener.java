package com.obdavio.client.request.listener;

/**
 * Result of one keep-alive request: onEnter when the server answered it, onLeave when it failed.
 */
public interface ConnectionListener
{
	void onEnter();

	void onLeave();
}
