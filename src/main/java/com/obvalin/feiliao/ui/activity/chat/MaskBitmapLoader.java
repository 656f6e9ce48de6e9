package com.obvalin.feiliao.ui.activity.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

import java.io.File;

/**
 * Loads a mask thumbnail Bitmap and updates the mask adapter.
 *
 * Recycles the previous bitmap for the same mask ID before loading the new one.
 * The loaded bitmap is cached in the mask adapter under a key derived from the
 * mask ID.
 */
final class MaskBitmapLoader implements Runnable {
    final BaseChatActivity activity;
    private final int maskId;
    private final String path;

    MaskBitmapLoader(BaseChatActivity activity, int maskId, String path) {
        this.activity = activity;
        this.maskId = maskId;
        this.path = path;
    }

    @Override
    public final void run() {
        // The cache key is the mask ID followed by "Mask"; for example, maskId 7 gives "7Mask".
        // Any bitmap already stored under that key is recycled before decoding.
        Bitmap cached = this.activity.messageAdapter.getCachedBitmap(new StringBuilder(String.valueOf(this.maskId)).append("Mask").toString());
        if (cached != null) {
            cached.recycle();
        }
        if (new File(this.path).exists()) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(this.path)) {
                bitmap = BitmapFactory.decodeFile(this.path, BitmapUtils.getDecodeOptions());
            }
            // A maskId of -1 still decodes the file but stores nothing in the adapter.
            if (this.maskId != -1) {
                this.activity.messageAdapter.putCachedBitmap(new StringBuilder(String.valueOf(this.maskId)).append("Mask").toString(), bitmap);
            }
        }
        // The adapter is notified on every run, including when the file does not exist.
        this.activity.messageAdapter.notifyDataSetChanged();
    }
}
