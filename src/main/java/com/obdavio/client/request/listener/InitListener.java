package com.obdavio.client.request.listener;

/**
 * Result of a MatchQueryHandler status query: onInit when the list is complete (or the reply had
 * none), onFinish after a partial page, with more to ask for.
 */
public interface InitListener
{
	void onInit();

	void onFinish();
}
