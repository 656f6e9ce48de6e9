package com.obdavio.client.request.listener;

import com.b.a.request.UploadSession;

/**
 * The upload steps of an UploadSession (setStartListener).
 */
public interface PeerListener
{
	/** The server opened the upload: the payload, then the chunks, may go. */
	void onUploadOpened();

	/** The payload was stored: the chunks go from 0. */
	void onPayloadStored();

	/** Chunk index was stored. */
	void onChunkStored(UploadSession handler, int index);

	/** The server refused the upload. */
	void onUploadOpenFailed(UploadSession handler);

	/** The payload could not be stored. */
	void onPayloadFailed(UploadSession handler);

	/** A chunk could not be stored. */
	void onChunkFailed(UploadSession handler);
}
