package com.obdavio.client.request.listener;

import com.b.a.request.UploadSession;

/**
 * What an UploadSession fetches (setChunkListener): the stored item's description with its
 * payload, and its chunks.
 */
public interface DataListener
{
	/** The answer to sendStatusQuery: size, chunk size and token are known now. */
	void onPayload(UploadSession handler, byte[] payload);

	/** Chunk index, asked for with requestChunk. */
	void onChunkData(UploadSession handler, int index, byte[] data);

	void onStatusFailed();

	void onDownloadFailed();
}
