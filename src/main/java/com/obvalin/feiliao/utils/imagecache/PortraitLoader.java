/*
 * Process-wide portrait loader built lazily from the application context. Its display methods wrap
 * an id, an optional source id and a mode in an ImageHolder and pass it to the base pipeline. Each
 * picks the fallback: the loader placeholder, a resource, or a given bitmap. It also offers a file
 * decode that shrinks large images before they are loaded into memory.
 */
package com.obvalin.feiliao.utils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.image.ImageHolder;
import com.obvalin.felio.R;

public class PortraitLoader extends BaseImageLoader {
    private static final String TAG = PortraitLoader.class.getSimpleName();

    private static PortraitLoader instance = null;

    private com.obvalin.feiliao.datastruct.image.ImageConfig config;

    /**
     * Creates a PortraitLoader for the given context.
     */
    private PortraitLoader(Context context) {
        super(context);

        config = new com.obvalin.feiliao.datastruct.image.ImageConfig();
    }

    /**
     * The first call creates the loader, which also starts the five worker threads.
     */
    public static PortraitLoader getInstance() {
        if (instance == null) {
            instance = new PortraitLoader(AppCore.getInstance().getAppContext());
        }
        return instance;
    }

    @Override
    public final ImageCache getCache() {
        return memoryCache;
    }

    /**
     * 计算并降低图片质量
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 1000x800 source for a 100x100 target. The width is larger, so the height
        // ratio gives round(8.0) = 8. Then 800000 / 64 = 12500 is not above the cap of 20000, so 8
        // stays.
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            float totalPixels = width * height;
            float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Raises the factor until the decoded pixel count is at most twice the requested area.
            // A ratio that rounded to 0 makes the quotient infinite, so the loop lifts it to at
            // least 1.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * The first pass with inJustDecodeBounds reads only outWidth and outHeight without allocating
     * pixels. The second decodes with the computed factor. Class-level synchronization runs one
     * decode at a time.
     */
    public static synchronized Bitmap decodeSampledFile(String filepath, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filepath, options);
    }

    public static void resetTag(ImageView view) {
        // Clearing tag_first makes the worker threads drop any result still pending for this view.
        view.setTag(R.id.tag_first, null);
    }

    /**
     * Drops the tag's portrait from memory, or every portrait for null, so that the next display
     * reads it again from the card or the server.
     */
    public final void refresh(String tag) {
        memoryCache.removeFromMemory(tag);
    }

    public final void display(long id, int mode, ImageView iv) {
        this.display(new ImageHolder(id, mode, iv), iv);
    }

    public final void displayResource(long id, int mode, ImageView iv, int resourceId) {
        this.displayResource(new ImageHolder(id, mode, iv), iv, resourceId);
    }

    public final void displayBitmap(long id, int mode, ImageView iv, Bitmap bitmap) {
        this.displayBitmap(new ImageHolder(id, mode, iv), iv, bitmap);
    }

    public final void displayWithBitmap(long id, long srcid, int mode, ImageView iv, Bitmap bitmap) {
        this.displayBitmap(new ImageHolder(id, srcid, mode, iv), iv, bitmap);
    }

    public final void displayDefault(long id, long srcid, ImageView iv) {
        // Mode 0 goes to the HD portrait decoder; the default contact portrait shows until a
        // cached or decoded image replaces it.
        this.displayResource(new ImageHolder(id, srcid, 0, iv), iv, R.drawable.default_contact_portrait);
    }
}
