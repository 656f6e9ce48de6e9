package com.obdavio.client.request.listener;

/**
 * Result of a PageLoader request: onTickData with the requested id and the data, or onTick with
 * the id alone when the request failed.
 */
public interface TickListener
{
	void onTick(long id);

	void onTickData(long id, byte[] data);
}
