package com.b.a.transfer;

/**
 * What a FileTransfer receives: its chunks (its payload and a failed download: FileEvents).
 */
public interface ChunkSink
{
	/** Chunk index of the file, asked for with requestChunk. */
	void onChunk(FileTransfer session, int index, byte[] data);
}
