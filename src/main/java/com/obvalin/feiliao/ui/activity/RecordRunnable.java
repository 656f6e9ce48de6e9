package com.obvalin.feiliao.ui.activity;

final class RecordRunnable implements Runnable {
    final RecordActivity activity;

    RecordRunnable(RecordActivity recordactivity) {
        activity = recordactivity;
    }

    @Override
    public final void run() {
        // Runs RecordActivity.access$100 on the held activity each time it is posted.
        RecordActivity.access$100(activity);
    }
}
