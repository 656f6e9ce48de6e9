package com.b.a.transfer;

/**
 * What a FileSession receives: its chunks (its payload and a failed download: FileEvents).
 */
public interface ChunkSinkH
{
	/** Chunk index of the file, asked for with requestChunk. */
	void onChunk(FileSession session, int index, byte[] data);
}
