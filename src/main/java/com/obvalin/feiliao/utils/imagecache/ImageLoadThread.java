/*
 * Worker threads that BaseImageLoader starts. Each loops forever taking ImageHolder requests from
 * the shared blocking queue and decoding them through an ImageTask picked by mode. Any bitmap is
 * stored in the memory cache under tag and mode, then posted through the loader. After every
 * request it removes the id from loadingIds so the id can be queued again. Exceptions are printed
 * and the loop moves on to the next request.
 */
package com.obvalin.feiliao.utils.imagecache;

import android.graphics.Bitmap;

import com.obvalin.feiliao.datastruct.image.ImageHolder;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.portrait.ObvalinPortraitLoader;
import com.obvalin.feiliao.utils.portrait.GroupPortraitLoader;
import com.obvalin.feiliao.utils.portrait.HdPortraitLoader;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

import java.util.concurrent.BlockingQueue;

public final class ImageLoadThread extends Thread {
    private BlockingQueue queue;
    final BaseImageLoader loader;
    public ImageLoadThread(BaseImageLoader loader, BlockingQueue queue) {
        super("ImageHandlerThread");
        this.loader = loader;
        this.queue = queue;
    }

    @Override
    public final void run() {

        for (;;) {
            ImageHolder holder = null;
            try {
                // take blocks until a request arrives, so idle threads wait here without spinning.
                holder = (ImageHolder) queue.take();
                if (holder != null && !StringUtils.isBlank(holder.tag)) {
                    Bitmap bitmap = null;
                    ImageTask task = null;
                    // Mode selects the decoder: 0 and 4 are HD portraits, 1 is the Obvalin portrait
                    // and 5 is the group portrait. Other modes produce no bitmap, but their id is
                    // still released.
                    switch (holder.mode) {
                    case 0:
                    case 4:

                        task = new HdPortraitLoader();
                        break;

                    case 1:
                        task = new ObvalinPortraitLoader();
                        break;

                    case 5:
                        task = new GroupPortraitLoader();
                        break;

                    default:
                        break;
                    }

                    if (task != null) {
                        task.setRequest(holder);
                        // 解析开始
                        bitmap = task.decode();
                    }

                    if (bitmap != null) {
                        loader.memoryCache.putBitmap(holder.tag, holder.mode, bitmap);
                        // The view may have been reused for another item during decoding; the
                        // bitmap is posted only while tag_first still equals this request's tag.
                        if (holder.getView() != null
                                && holder.tag != null
                                && holder.tag.equals(holder.getView().getTag(R.id.tag_first))) {
                            loader.postBitmap(holder.getView(), bitmap);

                        }
                    }
                }

                Logger.logDebugWithTag(BaseImageLoader.TAG, "removeRecord id = " + holder.id);
                // Runs for blank tags and failed decodes too, so every taken request frees its id.
                loader.loadingIds.remove(Long.valueOf(holder.id));

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
