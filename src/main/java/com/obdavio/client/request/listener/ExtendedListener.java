package com.obdavio.client.request.listener;

/**
 * Callbacks of a voice stream (StreamSession) that VoiceSender implements. They are the methods
 * VoiceSender overrides that neither StageCallback, ProgressListener nor BlobRequest declares.
 */
public interface ExtendedListener
{
	void onIdle();

	void onCompleteFailed();

	void onUploadOpened();

	void onPieceStored();

	void onUploadComplete();

	void onFinish();

	void onUnanswered();

	void onPieceFailed();

	void onRequestFailed();

	void onRemoved();

	void onRetry();

	void onClose();

	void onDone();
}
