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
	void onPlay();

	/** The server refused the upload. */
	void onStopped();

	/** A chunk could not be stored. */
	void onCompleted();

	/** The upload could not be completed. */
	void onPaused();

	/** A download request of the voice failed. */
	void onFailed();

	/** An upload request got no answer or found no connection. */
	void onPlaybackDone();

	/** The messages' too; no step of the transfer maps to these two. */
	void onStarted();

	void onReset();
}
