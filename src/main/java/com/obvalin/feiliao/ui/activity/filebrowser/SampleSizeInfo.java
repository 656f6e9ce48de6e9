/*
 * Holds the target width and height for a decoded bitmap together with the decode options, and
 * prints them with the sample size.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.graphics.BitmapFactory;

final class SampleSizeInfo {
    public int finalHeight = 0;
    public int finalWidth = 0;
    public BitmapFactory.Options options = new BitmapFactory.Options();

    public final String toString() {
        return "{finalWidth=" + finalWidth + ", finalHeight=" + finalHeight + ", options={inSampleSize=" + options.inSampleSize + "}}";
    }
}
