package com.b.a.transfer;

/**
 * What the callbacks of a FileTransfer (PeerEvents) and of a FileSession (HandleEvents) share.
 */
public interface FileEvents
{
	/** The payload was stored. */
	void onPayloadStored();

	/** The payload could not be stored. */
	void onPayloadFailed();

	/** The last chunk was stored: the upload is complete. */
	void onUploadDone();

	/** An upload request got no answer or found no connection. */
	void onUnanswered();

	/** The payload (a video's picture, a picture's thumbnail), asked for with requestSync. */
	void onData(byte[] data);

	/** A download request failed. */
	void onFetchFailed();
}
