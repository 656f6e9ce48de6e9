package com.obvalin.feiliao.ui.activity.chat;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the download of the viewed image on the UI thread: message 1 is progress (percent in
 * arg1), message 2 the finished download.
 */
final class ViewImageHandler extends Handler {
    static final int MSG_PROGRESS = 1;

    static final int MSG_LOADED = 2;

    final ViewImageActivity activity;

    ViewImageHandler(ViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.activity.message == null) {
            return;
        }
        switch (msg.what) {
            case MSG_PROGRESS:
                ViewImageActivity.showLoadProgress(this.activity, this.activity.message.getFileSize(), msg.arg1);
                break;
            case MSG_LOADED:
                this.activity.imagePath = this.activity.message.getFilePath();
                this.activity.loadImage();
                break;
            default:
                break;
        }
    }

    /** Passes a change of the viewed message: progress while downloading, else the finished image. */
    static void notifyChanged(ViewImageActivity activity, com.obvalin.feiliao.datastruct.BaseMessage changed) {
        if (activity.message == null || changed == null || changed.getId() != activity.message.getId()) {
            return;
        }
        // Transfer state 8 is a finished download.
        if (activity.message.getTransferState() == 8) {
            activity.updateHandler.sendEmptyMessage(MSG_LOADED);
        } else {
            activity.updateHandler.obtainMessage(MSG_PROGRESS, activity.message.getProgress(), 0).sendToTarget();
        }
    }
}
