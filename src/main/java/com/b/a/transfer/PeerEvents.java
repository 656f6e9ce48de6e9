package com.b.a.transfer;

/**
 * The callback of a FileTransfer: the steps of its upload, and (through ChunkSink) its download.
 */
public interface PeerEvents extends ChunkSink, FileEvents
{
	/** The server opened the upload; the chunk count is known now. */
	void onPeer(FileTransfer session);

	/** The server refused the upload. */
	void onPeerRemoved(FileTransfer session);

	/** Chunk index was stored. */
	void onPeerIndex(int index);

	/** Chunk index could not be stored. */
	void onPeerIndexRemoved(int index);
}
