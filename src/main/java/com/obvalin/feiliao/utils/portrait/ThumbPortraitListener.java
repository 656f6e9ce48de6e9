/*
 * Signals an HdPortraitLoader when a thumbnail chunk is ready, after which the loader reads
 * task.thumbnail; the whole-image loaded notice is ignored.
 */
package com.obvalin.feiliao.utils.portrait;

import com.obvalin.feiliao.datastruct.ChunkedImageListener;
import com.obvalin.feiliao.utils.Logger;

final class ThumbPortraitListener implements ChunkedImageListener {
    final HdPortraitLoader loader;

    ThumbPortraitListener(HdPortraitLoader l) {
        loader = l;
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onChunkReady(final long portraitId) {
        // Each chunk notice counts down; with the loader's latch count of 1, the first notice is
        // enough to end await(10).
        Logger.logDebugWithTag(HdPortraitLoader.TAG, "downloadThumbPortrait" + " condition.countDown();" + " portraitId = " + portraitId + " isOk = " + portraitId);
        loader.countDown();
    }
}
