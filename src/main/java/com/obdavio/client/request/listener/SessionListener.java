package com.obdavio.client.request.listener;

/**
 * Result of a TaskRequest: onUserFound when a user came back (TaskRequest.getResult), else
 * onUserNotFound.
 */
public interface SessionListener
{
	void onUserFound();

	void onUserNotFound();
}
