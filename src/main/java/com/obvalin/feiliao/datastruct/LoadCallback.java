package com.obvalin.feiliao.datastruct;

/**
 * The one signal RobotThumbnailLoader sends after a payload, pause or resume.
 */
public interface LoadCallback {

    public void onLoaded();

}
