package com.obdavio.client.request.listener;

import com.b.a.request.UploadSession;

/**
 * The upload steps of an UploadSession (setStartListener).
 */
public interface PeerListener
{
	/** The server opened the upload: the payload, then the chunks, may go. */
	void onSendReady();

	/** The payload was stored: the chunks go from 0. */
	void onChunkRestart();

	/** Chunk index was stored. */
	void onAttachIndex(UploadSession handler, int index);

	/** The server refused the upload. */
	void onAttach(UploadSession handler);

	/** The payload could not be stored. */
	void onDetach(UploadSession handler);

	/** A chunk could not be stored. */
	void onUpdate(UploadSession handler);
}
