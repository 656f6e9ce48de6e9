package com.obvalin.feiliao.ui.activity;

final class RecordStoppedRunnable implements Runnable {
    final VoiceEventListener callback;

    RecordStoppedRunnable(VoiceEventListener voicedatalistener) {
        callback = voicedatalistener;
    }

    @Override
    public final void run() {
        // Cancels the timer first and only then sets recordingStopped to true.
        RecordActivity.cancelTimer(callback.activity);
        callback.activity.recordingStopped = true;
    }
}
