/*
 * Ends a voice-remind commit as successful. finishSettingCommit dismisses the progress dialog and
 * sets the button from the stored setting.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

final class SwitchCommitSucceededRunnable implements Runnable {

    final MsgOptionsCallback callback;

    SwitchCommitSucceededRunnable(MsgOptionsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        NavigatePanel.finishSettingCommit(callback.panel, true);
    }
}
