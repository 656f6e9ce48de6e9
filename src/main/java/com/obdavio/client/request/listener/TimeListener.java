package com.obdavio.client.request.listener;

import com.app.tracking.request.entity.VisitingCard;

/**
 * Result of a ReportRequest: onCard with the requested id and its card (null when the reply
 * had none), or onCardFailed when the request failed.
 */
public interface TimeListener
{
	void onCard(long id, VisitingCard card);

	void onCardFailed();
}
