package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * Same as RobotVisibleCommitRunnable, but for the second setting and its checkbox.
 */
final class RobotBuddyCommitRunnable implements Runnable {
    final ObvalinRobotCardActivity activity;
    private final boolean succeeded;

    RobotBuddyCommitRunnable(ObvalinRobotCardActivity activity, boolean succeeded) {
        this.activity = activity;
        this.succeeded = succeeded;
    }

    @Override
    public final void run() {
        this.activity.dismissProgressDialog();
        if (!this.succeeded) {
            ObvalinRobotCardActivity obvalinRobotCardActivity = this.activity;
            ToastUtils.showShortResource(R.string.fetion_receive_commit_failed);
        }
        // Re-synced from robotSettings.synFetion either way, so a failed commit leaves the box
        // showing the stored value.
        this.activity.friendsToggle.setChecked(this.activity.robotSettings.synFetion);
    }
}
