/*
 * Clears the keep-screen-on flag after two minutes without interaction. While recording,
 * VideoRecordActivity.onUserInteraction sets FLAG_KEEP_SCREEN_ON, removes any pending message 1
 * and re-posts it with a two-minute delay. handleMessage clears the flag when that message
 * arrives.
 */
package com.obvalin.feiliao.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

final class ScreenFlagHandler extends Handler {
    final VideoRecordActivity activity;

    private ScreenFlagHandler(VideoRecordActivity recordActivity) {
        activity = recordActivity;
    }

    ScreenFlagHandler(VideoRecordActivity recordActivity, byte ignored) {
        this(recordActivity);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            break;

        default:
            // Any other message code is only logged.
            Log.v(VideoRecordActivity.TAG, (new StringBuilder(
                    "Unhandled message: ")).append(msg.what).toString());
            break;
        }
    }
}
