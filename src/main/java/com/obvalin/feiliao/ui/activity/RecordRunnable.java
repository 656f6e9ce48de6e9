package com.obvalin.feiliao.ui.activity;

final class RecordRunnable implements Runnable {
    final RecordActivity activity;

    RecordRunnable(RecordActivity recordActivity) {
        activity = recordActivity;
    }

    @Override
    public final void run() {
        // Starts a recording on the held activity each time it is posted.
        RecordActivity.startRecording(activity);
    }
}
