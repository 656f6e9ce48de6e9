/*
 * Holds one package download: the package record, an optional callback, and a paused flag that
 * onPackageReceived checks after each chunk, so pause or cancel takes effect only once the chunk
 * in flight arrives.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;

public final class DownloadTask {
    final EmoticonDownloader owner;

    // 下载的任务类
    EmoticonPackage info;

    // 下载的回调
    EmoticonTaskCallback callback;

    // 判断是否暂停
    boolean paused;

    public DownloadTask(EmoticonDownloader owner, EmoticonPackage info) {
        this.owner = owner;
        this.info = info;
        paused = false; // 默认为没有暂停
    }

    public final void pause() {
        paused = true;
    }

    public final void setCallback(EmoticonTaskCallback c) {
        callback = c;
    }

    public final void resume() {
        paused = false;
    }

    public final EmoticonPackage getInfo() {
        return info;
    }
}
