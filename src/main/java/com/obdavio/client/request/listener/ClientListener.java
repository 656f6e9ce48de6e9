package com.obdavio.client.request.listener;

/**
 * Result of SourceListener.sendSource: onLogin when the greeting was taken, onLogout when not.
 */
public interface ClientListener
{
	void onLogin();

	void onLogout();
}
