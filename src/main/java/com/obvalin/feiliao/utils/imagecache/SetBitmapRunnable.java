/*
 * Main-thread job posted by BaseImageLoader.postBitmap that puts one bitmap into one ImageView. It
 * does not recheck the view's tag, so any such check happens before posting.
 */
package com.obvalin.feiliao.utils.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class SetBitmapRunnable implements Runnable {
    final BaseImageLoader loader;
    private final ImageView view;
    private final Bitmap bitmap;

    SetBitmapRunnable(BaseImageLoader loader, ImageView view, Bitmap bitmap) {
        super();
        this.loader = loader;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        view.setImageBitmap(bitmap);
    }
}
