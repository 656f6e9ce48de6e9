package com.obdavio.client.request.listener;

import java.util.List;

/**
 * Results of a FileQuery (cloud files): onItems with a page of ColorCloudFileInfo, onEnabled with
 * whether the cloud can be used, onFileSaved when a file was saved or sent, onRequestFailed when a request
 * failed. onClose is not called by FileQuery.
 */
public interface ItemListener
{
	void onFileSaved();

	void onClose();

	void onRequestFailed();

	void onItems(List items);

	void onEnabled(boolean enabled);
}
