/*
 * Reports the start and the success or failure of a portrait upload.
 */
package com.obvalin.feiliao.datastruct;

import com.b.a.request.UploadSession;

public interface TransferCallback {
	public void onStart();
	public void onFinished(boolean bool, UploadSession handler);
}
