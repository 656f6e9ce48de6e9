package com.obdavio.client.request.listener;

import com.app.tracking.request.entity.UserInfo4Interaction;

import java.util.List;

/**
 * Results of a ServiceClient (nearby, shake, people search). The byte is the sub-command of the
 * request: onCode when it succeeded, onAlert when it failed. onList gives a page of users (true
 * when more follow), onHandles the users a shake found.
 */
public interface StatusListener
{
	void onCode(byte code);

	void onAlert(byte code);

	void onList(boolean more, List users);

	void onHandles(UserInfo4Interaction[] users);
}
