/*
 * Receives download progress as a percentage, plus failure, pause and completion events.
 */
package com.obvalin.feiliao.engine;

public interface DownloadCallback
{
    void onProgress(int progress);
    void onFailed();
    void onPaused();
    void onComplete();   
}
