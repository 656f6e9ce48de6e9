/*
 * Runs after an attempt to commit the logon-visible robot setting: it closes the activity's
 * progress dialog, shows a short toast only when the commit failed, and then sets visibleToggle
 * from robotSettings.logonVisible.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class RobotVisibleCommitRunnable implements Runnable {
    final ObvalinRobotCardActivity activity;
    private final boolean succeeded;

    RobotVisibleCommitRunnable(ObvalinRobotCardActivity activity, boolean succeeded) {
        this.activity = activity;
        this.succeeded = succeeded;
    }

    @Override
    public final void run() {
        // The dialog is closed whatever the outcome, so a failed commit never leaves it open.
        this.activity.dismissProgressDialog();
        if (!this.succeeded) {
            ObvalinRobotCardActivity obvalinRobotCardActivity = this.activity;
            ToastUtils.showShortResource(R.string.fetion_receive_commit_failed);
        }
        // Re-synced from robotSettings.logonVisible on success and failure, so the checkbox shows the
        // stored value, not the tap.
        this.activity.visibleToggle.setChecked(this.activity.robotSettings.logonVisible);
    }
}
