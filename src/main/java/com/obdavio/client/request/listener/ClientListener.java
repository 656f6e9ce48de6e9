package com.obdavio.client.request.listener;

/**
 * Result of SourceListener.sendSource: onGreetingSent when the greeting was taken, onGreetingFailed when not.
 */
public interface ClientListener
{
	void onGreetingSent();

	void onGreetingFailed();
}
