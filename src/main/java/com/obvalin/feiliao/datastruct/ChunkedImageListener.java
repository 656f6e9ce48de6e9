/*
 * Callbacks a chunked image download uses to report each stage and the finish.
 */
package com.obvalin.feiliao.datastruct;

public interface ChunkedImageListener {
	public void onChunkReady(long taskId);
	public void onLoaded();
}
