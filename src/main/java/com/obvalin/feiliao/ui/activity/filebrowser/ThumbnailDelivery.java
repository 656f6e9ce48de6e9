/*
 * Adds one image to the grid adapter from a message bundle, taking the image URI string under
 * IMAGE_URI and its thumbnail URI under THUMBURI; a null thumbnail makes getView queue the image
 * for thumbnail generation.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.net.Uri;
import android.os.Message;

final class ThumbnailDelivery implements Runnable {
    final ThumbnailHandler handler;
    private final Message message;

    ThumbnailDelivery(ThumbnailHandler handler, Message message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        String imageUri = this.message.getData().getString("IMAGE_URI");
        Uri img = (Uri) this.message.getData().getParcelable("THUMBURI");
        SelectPicturesActivity.gridAdapter.addItem(imageUri, img);
    }
}
