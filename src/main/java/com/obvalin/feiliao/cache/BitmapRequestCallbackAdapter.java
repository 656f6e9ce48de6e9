/*
 * Bridges the byte-based DataCallback to a BitmapRequestCallback. Each event is forwarded, and raw
 * content is decoded into a Bitmap first. While no callback is set, every event is dropped.
 */
package com.obvalin.feiliao.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.b.a.request.DataCallback;

public final class BitmapRequestCallbackAdapter extends DataCallback
{
    private BitmapRequestCallback callback = null;

    public final void setCallback(BitmapRequestCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onContent(byte[] dt)
    {
        if (callback != null)
        {
            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so onBitmap
            // may receive null.
            Bitmap bmp = BitmapFactory.decodeByteArray(dt, 0, dt.length);
            callback.onBitmap(bmp);
        }

    }

    @Override
    public final void onStart()
    {
        if (callback != null)
            callback.onStart();
    }

    @Override
    public final void onError()
    {
        if (callback != null)
            callback.onFailed();
    }

    @Override
    public final void onDone()
    {
        if (callback != null)
            callback.onCompleted();
    }
}
