/*
 * Base for per-mode decoders. A worker sets the request with setRequest, then calls decode for a
 * bitmap or null. Subclasses may block in await until countDown is called or the given seconds
 * pass. Both use latch, which a subclass must create first. An interrupted await prints the
 * exception and returns.
 */
package com.obvalin.feiliao.utils.imagecache;

import android.graphics.Bitmap;

import com.obvalin.feiliao.datastruct.image.ImageHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ImageTask {

    protected ImageHolder request = null;

    /**
     * ui线程等待，待当前线程完结后再继续
     */
    protected CountDownLatch latch;

    /**
     * 获得锁，等待某时间（秒）
     */
    protected final void await(final long time) {
        try {
            latch.await(time, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置请求
     */
    public final void setRequest(ImageHolder request) {
        this.request = request;
    }

    /**
     * 完结当前线程
     */
    public final void countDown() {
        try {
            latch.countDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析bitmap
     */
    public abstract Bitmap decode();
}
