package com.b.a.transfer;

/**
 * What the callbacks of a FileTransfer (PeerEvents) and of a FileSession (HandleEvents) share.
 */
public interface FileEvents
{
	/** The payload was stored. */
	void onConnect();

	/** The payload could not be stored. */
	void onDisconnect();

	/** The last chunk was stored: the upload is complete. */
	void onIdle();

	/** An upload request got no answer or found no connection. */
	void onTimeout();

	/** The payload (a video's picture, a picture's thumbnail), asked for with requestSync. */
	void onData(byte[] data);

	/** A download request failed. */
	void onEnd();
}
