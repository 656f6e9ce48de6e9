/*
 * Runnable that refreshes the volume icon of the listener's activity from the static
 * RecordActivity.recordCount.
 */
package com.obvalin.feiliao.ui.activity;

final class RecordRetryTask implements Runnable {
    final VoiceEventListener host;

    RecordRetryTask(VoiceEventListener listener) {
        this.host = listener;
    }

    @Override
    public final void run() {
        host.activity.updateVolumeIcon(RecordActivity.recordCount);
    }
}
