/*
 * Dispatches messages on this handler's looper: a message whose what is 0 makes
 * SelectPicturesActivity load its pending thumbnail, and any other code is ignored after the base
 * Handler call.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
    final SelectPicturesActivity activity;

    ActivityHandler(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message inputMessage) {
        super.handleMessage(inputMessage);
        switch (inputMessage.what) {
            default:
                break;
            case 0:
                this.activity.loadPendingThumbnail();
                break;
        }
    }
}
