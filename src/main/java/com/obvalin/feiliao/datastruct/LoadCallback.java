package com.obvalin.feiliao.datastruct;

/**
 * The one signal ThumbnailLoader2 sends after a payload, pause or resume.
 */
public interface LoadCallback {

    public void onLoaded();

}
