package com.b.a.transfer;

/**
 * What a FileTransfer receives: its payload, its chunks, or the end of a failed download.
 */
public interface ChunkSink
{
	/** Chunk index of the file, asked for with requestChunk. */
	void onChunk(FileTransfer session, int index, byte[] data);

	/** The payload (a video's picture), asked for with requestSync. */
	void onData(byte[] data);

	/** A download request failed. */
	void onEnd();
}
