/*
 * Re-posts each incoming message as a ThumbnailDelivery, so the grid update runs in a later pass
 * of this handler's looper.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.os.Handler;
import android.os.Message;

final class ThumbnailHandler extends Handler {
    @Override
    public final void handleMessage(Message inputMessage) {
        super.handleMessage(inputMessage);
        post(new ThumbnailDelivery(this, inputMessage));
    }
}
