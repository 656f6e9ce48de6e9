package com.obdavio.client.request.listener;

/**
 * Result of a TaskRequest: onSessionStart when a user came back (TaskRequest.getResult), else
 * onSessionEnd.
 */
public interface SessionListener
{
	void onSessionStart();

	void onSessionEnd();
}
