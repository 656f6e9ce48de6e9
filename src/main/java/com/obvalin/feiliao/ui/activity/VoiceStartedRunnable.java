package com.obvalin.feiliao.ui.activity;

final class VoiceStartedRunnable implements Runnable {
    final VoiceEventListener callback;

    VoiceStartedRunnable(VoiceEventListener voicedatalistener) {
        callback = voicedatalistener;
    }

    @Override
    public final void run() {
        // Runs access$1500 first and only then sets recordingStopped to true.
        RecordActivity.access$1500(callback.activity);
        callback.activity.recordingStopped = true;
    }
}
