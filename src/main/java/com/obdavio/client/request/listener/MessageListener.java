package com.obdavio.client.request.listener;

import com.client.app.request.contact.FetionBuddy;

/**
 * Results of PortraitHandler requests. Profile request (102): onProfile with the user's profile, or
 * onProfileStatus with the reply's status byte (0 when no reply came). Portrait upload (103): onPortraitData with
 * the reply body, or onNoPortraitData when there was none or the upload failed.
 */
public interface MessageListener
{
	void onProfile(FetionBuddy buddy);

	void onProfileStatus(byte status);

	void onPortraitData(byte[] data);

	void onNoPortraitData();
}
