package com.obdavio.client.request.listener;

/**
 * Result of one keep-alive request: onKeepAliveOk when the server answered it, onKeepAliveFailed when it failed.
 */
public interface ConnectionListener
{
	void onKeepAliveOk();

	void onKeepAliveFailed();
}
