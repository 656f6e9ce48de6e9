/*
 * Receives each stage of a bitmap request: the start, the decoded image, a failure, and
 * completion.
 */
package com.obvalin.feiliao.cache;

import android.graphics.Bitmap;

public abstract interface BitmapRequestCallback
{
    public void onStart();

    public void onBitmap(Bitmap bmp);

    public void onFailed();

    public void onCompleted();
}
