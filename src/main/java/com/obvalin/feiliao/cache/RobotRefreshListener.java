/*
 * Callback RobotManager.onQueueEmpty calls to refresh every subscribed item.
 */
package com.obvalin.feiliao.cache;

public interface RobotRefreshListener
{
	public void onRefresh();
}
