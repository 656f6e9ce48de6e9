package com.obdavio.client.request.listener;

/**
 * Callbacks of a voice stream (StreamSession) that VoiceSender implements. They are the methods
 * VoiceSender overrides that neither StageCallback, ProgressListener nor BlobRequest declares.
 */
public interface ExtendedListener
{
	void onIdle();

	void onDisconnect();

	void onReady();

	void onAcknowledged();

	void onComplete();

	void onFinish();

	void onTimeout();

	void onStop();

	void onError();

	void onRefresh();

	void onRetry();

	void onClose();

	void onDone();
}
