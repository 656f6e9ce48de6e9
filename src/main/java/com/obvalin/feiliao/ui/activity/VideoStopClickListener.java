package com.obvalin.feiliao.ui.activity;

import android.view.View;

final class VideoStopClickListener implements View.OnClickListener {
    
    final VideoRecordActivity activity;

    VideoStopClickListener(VideoRecordActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // false records again, dropping the last take. RecordToggleClickListener passes true for
        // the first take.
        activity.startRecording(false);
    }
}
