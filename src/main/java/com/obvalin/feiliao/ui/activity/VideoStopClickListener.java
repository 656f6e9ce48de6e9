package com.obvalin.feiliao.ui.activity;

import android.view.View;

final class VideoStopClickListener implements View.OnClickListener {
    
    final VideoRecordActivity activity;

    VideoStopClickListener(VideoRecordActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        // false is the stop direction. RecordToggleClickListener passes true when recording
        // starts.
        activity.mediaPlaybackToggle(false);
    }
}
