/*
 * Signals an HdPortraitLoader once a full-size chunked image has finished loading; per-chunk
 * notices are ignored.
 */
package com.obvalin.feiliao.utils.portrait;

import com.obvalin.feiliao.datastruct.ChunkedImageListener;
import com.obvalin.feiliao.utils.Logger;

final class HdPortraitListener implements ChunkedImageListener {
	final HdPortraitLoader loader;

	HdPortraitListener(HdPortraitLoader l) {
		loader = l;
	}

	@Override
	public void onChunkReady(long chunk) {
	}

	@Override
	public void onLoaded() {
		Logger.logDebugWithTag(HdPortraitLoader.TAG, "downloadHDPortrait" + " condition.countDown();");
		// This countDown ends the loader's await(30), after which the loader reads task.image.
		loader.countDown();
	}
}
