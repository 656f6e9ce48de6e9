package com.obdavio.client.request.listener;

/**
 * Result of a MatchQueryHandler status query: onMatchComplete when the list is complete (or the reply had
 * none), onMatchPage after a partial page, with more to ask for.
 */
public interface InitListener
{
	void onMatchComplete();

	void onMatchPage();
}
