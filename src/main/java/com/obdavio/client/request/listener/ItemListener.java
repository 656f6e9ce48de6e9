package com.obdavio.client.request.listener;

import java.util.List;

/**
 * Results of a FileQuery (cloud files): onItems with a page of ColorCloudFileInfo, onEnabled with
 * whether the cloud can be used, onOpen when a file was saved or sent, onReset when a request
 * failed. onClose is not called by FileQuery.
 */
public interface ItemListener
{
	void onOpen();

	void onClose();

	void onReset();

	void onItems(List items);

	void onEnabled(boolean enabled);
}
