/*
 * Ends a voice-remind commit as failed. finishSettingCommit dismisses the progress dialog,
 * restores the button and shows a failure toast.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

final class SwitchCommitFailedRunnable implements Runnable {

    final MsgOptionsCallback callback;

    SwitchCommitFailedRunnable(MsgOptionsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        NavigatePanel.finishSettingCommit(callback.panel, false);
    }
}
