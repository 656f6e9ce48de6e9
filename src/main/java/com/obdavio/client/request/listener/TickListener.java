package com.obdavio.client.request.listener;

/**
 * Result of a PageLoader request: onPortrait with the requested id and the data, or onPortraitMissing with
 * the id alone when the request failed.
 */
public interface TickListener
{
	void onPortraitMissing(long id);

	void onPortrait(long id, byte[] data);
}
