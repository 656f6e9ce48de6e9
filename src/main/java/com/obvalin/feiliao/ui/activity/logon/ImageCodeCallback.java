/*
 * Callback pair for an image code: delivery of its tag with the image bytes, and a refresh
 * request.
 */
package com.obvalin.feiliao.ui.activity.logon;

public interface ImageCodeCallback {
    public void onImageLoaded(String tag, byte[] imgData);
    public void onRefresh();
}
