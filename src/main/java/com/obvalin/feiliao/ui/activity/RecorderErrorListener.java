/*
 * MediaRecorder error callback that only logs the what and extra codes under the activity's tag.
 * It does not stop the recorder or change the status.
 */
package com.obvalin.feiliao.ui.activity;

import android.media.MediaRecorder;
import android.util.Log;

final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    
    final VideoRecordActivity activity;

    RecorderErrorListener(VideoRecordActivity activity){
        this.activity = activity;
    }

    @Override // android.media.MediaRecorder.OnErrorListener
    public final void onError(MediaRecorder mr, int what, int extra) {
        Log.i(activity.TAG, "what = " + what + "extra = " + extra);
    }
}
