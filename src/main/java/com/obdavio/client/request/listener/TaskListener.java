package com.obdavio.client.request.listener;

/**
 * The result of an UploadSession's sendPause or sendResume (setFinishListener).
 */
public interface TaskListener
{
	void onUploadComplete();

	void onUploadFailed();
}
