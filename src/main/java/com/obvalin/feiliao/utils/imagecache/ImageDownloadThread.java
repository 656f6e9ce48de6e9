/*
 * Handles one request off the main thread. It first asks the memory cache to load the bitmap by
 * tag and mode. On success it keeps the bitmap in memory and posts it, but only if the view still
 * carries the same tag. On a miss it hands the request to the shared queue for the loader threads.
 * It skips this when the id is already loading or the queue holds 50 or more requests.
 */
package com.obvalin.feiliao.utils.imagecache;

import android.graphics.Bitmap;

import com.obvalin.feiliao.datastruct.image.ImageHolder;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

final class ImageDownloadThread extends Thread {
    final BaseImageLoader loader;
    private ImageHolder request;

    public ImageDownloadThread(BaseImageLoader loader, ImageHolder request) {
        super();
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run() {

        Bitmap bitmap = null;
        int mode = request.mode;

        bitmap = loader.memoryCache.loadBitmap(request.tag, mode);
        if (bitmap != null) {
            loader.memoryCache.putInMemory(request.tag, bitmap);
            if (request.getView() != null
                    && request.tag != null
                    && request.tag.equals(request.getView().getTag(R.id.tag_first))) {
                loader.postBitmap(request.getView(), bitmap);
                // Clearing the tag after posting keeps a later result for the same request from
                // being posted into this view again.
                request.getView().setTag(R.id.tag_first, null);
            }
        } else {

            // 未在加载中且队列未满时才加入队列
            synchronized (loader.loadingIds) {
                if (!loader.loadingIds.containsKey(request.id) && BaseImageLoader.requestQueue.size() < 50) {

                    Logger.logDebugWithTag(BaseImageLoader.TAG, "load Image id = " + request.id);
                    // The id is removed by ImageLoadThread once processed. A request turned away
                    // by a full queue is never marked, so a later display can retry it.
                    loader.loadingIds.put(request.id, request.id);

                    if (!BaseImageLoader.requestQueue.contains(request)) {
                        try {
                            BaseImageLoader.requestQueue.put(request);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                }else{
                    Logger.logDebugWithTag(BaseImageLoader.TAG, "load Image ContainsKey id = " + request.id);
                }
            }

        }

    }
}
