package com.b.a.transfer;

/**
 * The callback of a voice upload (Transfer): set with setHandler.
 */
public interface TransferHandler
{
	/** The server opened the upload; chunks given to sendData go out from now on. */
	void onReady();

	/** A chunk was stored. */
	void onNextChunk();

	/** sendStop was answered: the voice is complete and delivered. */
	void onDelivered();

	/** The server refused the upload. */
	void onRefused();

	/** A chunk could not be stored. */
	void onChunkFailed();

	/** The upload could not be completed. */
	void onFinishFailed();

	/** A download request of the voice failed. */
	void onFetchFailed();

	/** An upload request got no answer or found no connection. */
	void onUnanswered();

	/** The messages' too; no step of the transfer maps to these two. */
	void onStarted();

	void onReset();
}
