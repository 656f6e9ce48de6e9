package com.b.a.transfer;

/**
 * Receives the data of a voice download (Transfer) or of a voice stream (StreamSession).
 */
public interface ProgressListener
{
	/** One chunk; position is its index. */
	void onProgress(long position, byte[] data);

	/** The last chunk has been delivered. */
	void onDone();
}
