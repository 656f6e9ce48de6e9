/*
 * Receives progress, notice, completion, unzip and failure reports for one download task from
 * EmoticonDownloader and its listener.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;

public interface EmoticonTaskCallback {
    void onNotice(String error);

    void setDispatcher(EmoticonPackage info);

    void onUnzipResult(boolean unzipped);

    void onChunkReceived();

    void onInterrupted();

    void onCancelled();

    void onCompleted();

    void onError(String error);

    void onPaused();
}
