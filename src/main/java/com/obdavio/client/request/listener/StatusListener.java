package com.obdavio.client.request.listener;

import com.app.tracking.request.entity.UserInfo4Interaction;

import java.util.List;

/**
 * Results of a ServiceClient (nearby, shake, people search). The byte is the sub-command of the
 * request: onCommandDone when it succeeded, onCommandFailed when it failed. onList gives a page of users (true
 * when more follow), onHandles the users a shake found.
 */
public interface StatusListener
{
	void onCommandDone(byte code);

	void onCommandFailed(byte code);

	void onList(boolean more, List users);

	void onHandles(UserInfo4Interaction[] users);
}
