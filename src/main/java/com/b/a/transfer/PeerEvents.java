package com.b.a.transfer;

/**
 * The callback of a FileTransfer: the steps of its upload, and (through ChunkSink) its download.
 */
public interface PeerEvents extends ChunkSink, FileEvents
{
	/** The server opened the upload; the chunk count is known now. */
	void onFileOpened(FileTransfer session);

	/** The server refused the upload. */
	void onFileRefused(FileTransfer session);

	/** Chunk index was stored. */
	void onFileChunkStored(int index);

	/** Chunk index could not be stored. */
	void onFileChunkFailed(int index);
}
