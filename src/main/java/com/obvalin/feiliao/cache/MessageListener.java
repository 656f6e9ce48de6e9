/*
 * Callbacks through which MessageManager tells its single registered observer about saved, failed,
 * received and deleted notes, list resets and server texts.
 */
package com.obvalin.feiliao.cache;

public interface MessageListener
{
	public void onMessageSaved();

	public void onListChanged();

	public void onProgressUpdate();

	public void onContentChanged();

	public void onTextUpdated(String status);

	public void onFileUpdated(String url);

	public void onMessageFinished(String napPath);

	public void onMessageSent(long time);

	public void onItemAdded(int itemType);

	public void onCleared();

	public void onErrorMessage(String data);

}
