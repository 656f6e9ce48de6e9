package com.obdavio.client.request.listener;

import com.b.a.request.EmoticonCacheNode;

/**
 * What an EmoticonCacheNode fetches for an emoticon message.
 */
public interface ResponseHandler
{
	/** The answer to requestInfo: width, height and chunk count are known now. */
	void onNodeReady(EmoticonCacheNode node);

	/** requestInfo failed. */
	void onInfoFailed();

	/** Chunk index, asked for with requestChunk. */
	void onChunk(int index, byte[] data);

	/** requestChunk failed. */
	void onChunkFailed();

	/** The thumbnail, asked for with requestThumbnail. */
	void onThumbnail(byte[] data);

	/** requestThumbnail failed. */
	void onThumbnailFailed();
}
