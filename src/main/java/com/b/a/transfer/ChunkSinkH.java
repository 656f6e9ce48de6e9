package com.b.a.transfer;

/**
 * What a FileSession receives: its payload, its chunks, or the end of a failed download.
 */
public interface ChunkSinkH
{
	/** Chunk index of the file, asked for with requestMeta. */
	void onChunk(FileSession session, int index, byte[] data);

	/** The payload (the picture's thumbnail), asked for with requestSync. */
	void onData(byte[] data);

	/** A download request failed. */
	void onEnd();
}
