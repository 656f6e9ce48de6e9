package com.obdavio.client.request.listener;

/**
 * The result of an UploadSession's makeCurrent or removeLarge (setFinishListener).
 */
public interface TaskListener
{
	void onPortraitChanged();

	void onPortraitChangeFailed();
}
