/*
 * Reports portrait download state, progress percentage and completion.
 */
package com.obvalin.feiliao.datastruct;

public interface TransferListener {
	public void onStateChanged(boolean bool, long portraitId);
	public void onComplete();
	public void onProgress(int progress);
}
