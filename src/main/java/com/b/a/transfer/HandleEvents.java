package com.b.a.transfer;

/**
 * The callback of a FileSession: the steps of its upload, and (through ChunkSinkH) its download.
 */
public interface HandleEvents extends ChunkSinkH, FileEvents
{
	/** The server opened the upload; the chunk count is known now. */
	void onPictureOpened(FileSession session);

	/** The server refused the upload. */
	void onPictureRefused(FileSession session);

	/** Piece index was stored. */
	void onPictureChunkStored(int index);

	/** Piece index could not be stored. */
	void onPictureChunkFailed(int index);
}
