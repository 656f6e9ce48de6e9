package com.obvalin.feiliao.ui.activity.main_frame;

/**
 * Finishes a commit reported as successful: closes the dialog and syncs the toggle.
 */
final class ToggleOnRunnable implements Runnable {

    final MsgOptionsCallback callback;

    ToggleOnRunnable(MsgOptionsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        NavigatePanel.finishSettingCommit(callback.panel, true);
    }
}
