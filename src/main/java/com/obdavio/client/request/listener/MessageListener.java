package com.obdavio.client.request.listener;

import com.client.app.request.contact.FetionBuddy;

/**
 * Results of PortraitHandler requests. Profile request (102): onFrame with the user's profile, or
 * onByte with the reply's status byte (0 when no reply came). Portrait upload (103): onBytes with
 * the reply body, or onReady when there was none or the upload failed.
 */
public interface MessageListener
{
	void onFrame(FetionBuddy buddy);

	void onByte(byte status);

	void onBytes(byte[] data);

	void onReady();
}
