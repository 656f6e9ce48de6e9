package com.obdavio.client.request.listener;

import com.app.tracking.request.entity.VisitingCard;

/**
 * Result of a ReportRequest: onTimestamp with the requested id and its card (null when the reply
 * had none), or onExpire when the request failed.
 */
public interface TimeListener
{
	void onTimestamp(long id, VisitingCard card);

	void onExpire();
}
