/*
 * Bundles an adapter, a position, a bitmap and a URI with their SelectPicturesActivity; every
 * field but the activity can be changed by classes in the package after construction.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.graphics.Bitmap;
import android.net.Uri;

final class RetainedState {
    final SelectPicturesActivity activity;
    ImageAdapter adapter;
    int position;
    Bitmap bitmap;
    Uri uri;

    /**
     * Starts empty: position -1, with no adapter, bitmap or uri.
     */
    RetainedState(SelectPicturesActivity activity) {
        this.activity = activity;
        this.adapter = null;
        this.position = -1;
        this.bitmap = null;
        this.uri = null;
    }
}
