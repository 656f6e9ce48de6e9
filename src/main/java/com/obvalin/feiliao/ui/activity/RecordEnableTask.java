/*
 * Runnable that makes the owner activity's record button clickable again and then calls
 * RecordActivity.stopRecording on that activity.
 */
package com.obvalin.feiliao.ui.activity;

final class RecordEnableTask implements Runnable {
    final RecordStopOwner host;

    RecordEnableTask(RecordStopOwner owner) {
        this.host = owner;
    }

    @Override
    public final void run() {
        host.activity.recordButton.setClickable(true);
        RecordActivity.stopRecording(host.activity);
    }
}
