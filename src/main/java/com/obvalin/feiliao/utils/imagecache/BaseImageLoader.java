/*
 * Shows images in ImageViews from a memory cache first and a background pipeline second.
 * displayBitmap looks up the holder's tag in memory. On a miss it posts a fallback bitmap to the
 * main thread and, when external storage is mounted, starts an ImageDownloadThread. That thread
 * tries the card and otherwise queues the request on requestQueue. Five ImageLoadThreads created
 * by the constructor take from that queue, decode, and post results back through postBitmap.
 * loadingIds is shared with those threads so an id is not queued twice while it loads.
 */
package com.obvalin.feiliao.utils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.obvalin.feiliao.datastruct.image.ImageHolder;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseImageLoader {

    /**
     * Static: each constructor call builds a new thread array and queue, and both are shared by
     * every instance.
     */
    private static ImageLoadThread[] loaderThreads;

    static final String TAG = BaseImageLoader.class.getSimpleName();

    protected Context context;
    protected ImageCache memoryCache;
    protected boolean enabled = true;
    protected Bitmap placeholder;
    /**
     * Resource bitmaps keyed by resource id, so each resource is decoded once per loader; 2 is
     * only the initial capacity.
     */
    private final Hashtable resourceCache = new Hashtable(2);
    /**
     * Ids of requests queued or decoding. ImageDownloadThread adds ids under a lock on this map,
     * and ImageLoadThread removes each id after processing it.
     */
    HashMap loadingIds = new HashMap();
    /**
     * Bound to the main looper, so SetBitmapRunnable touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    static LinkedBlockingQueue requestQueue;

    protected BaseImageLoader(Context context) {
        this.context = context;
        this.memoryCache = new ImageCache(context);

        startThreads();
    }

    private void startThreads() {
        int count = 5;
        loaderThreads = new ImageLoadThread[count];
        requestQueue = new LinkedBlockingQueue<ImageHolder>();
        for (int i = 0; i < count; i++) {
            loaderThreads[i] = new ImageLoadThread(this, requestQueue);
            loaderThreads[i].start();
        }

    }

    public ImageCache getCache() {
        return memoryCache;
    }

    protected final void display(ImageHolder holder, ImageView iv) {
        this.displayBitmap(holder, iv, placeholder);
    }

    protected final void displayResource(ImageHolder holder, ImageView iv, int resourceId) {
        if (!resourceCache.containsKey(resourceId)) {
            resourceCache.put(resourceId, BitmapFactory.decodeResource(context.getResources(), resourceId));
        }
        this.displayBitmap(holder, iv, (Bitmap) resourceCache.get(resourceId));
    }

    /**
     * The bitmap argument is what shows while the real image loads. A null holder returns early
     * only when a memory cache exists.
     */
    protected final void displayBitmap(ImageHolder holder, ImageView iv, Bitmap bitmap) {
        // first find into cache
        Bitmap bmp = null;
        if (memoryCache != null) {
            if (holder == null) {
                return;
            }

            bmp = memoryCache.getFromMemory(holder.tag);

        }

        if (bmp != null) {
            iv.setImageBitmap(bmp);
            // The worker threads post a result only while the view's tag_first equals the request
            // tag, so clearing it keeps a pending load from replacing this bitmap.
            iv.setTag(R.id.tag_first, null);
        } else {
            postBitmap(iv, bitmap);

            //判断是否挂载SDCARD
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // A blank tag has no cache key to load by, so no download is started.
                if (!StringUtils.isBlank(holder.tag)) {
                    new ImageDownloadThread(this, holder).start();
                }
            }
        }
    }

    void postBitmap(ImageView iv, Bitmap bitmap) {
        handler.post(new SetBitmapRunnable(this, iv, bitmap));
    }
}
