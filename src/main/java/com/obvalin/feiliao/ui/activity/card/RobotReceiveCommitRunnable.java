/*
 * Applies a receive-setting commit result on the UI thread. It dismisses the progress dialog, then
 * shows a failure toast or notifies the enable change. Finally it sets the toggle and the
 * sub-views from robotSettings.receiveMsg.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 设置飞信接受状态
 */
final class RobotReceiveCommitRunnable implements Runnable {

    final ObvalinRobotCardActivity activity;
    private final boolean success;

    RobotReceiveCommitRunnable(ObvalinRobotCardActivity activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public final void run() {
        this.activity.dismissProgressDialog();
        if (!this.success) {
            ToastUtils.showShortResource(R.string.fetion_receive_commit_failed);
        }
        else {
            ObvalinRobotCardActivity.notifyRobotEnableChanged(this.activity);
        }
        // The toggle follows robotSettings.receiveMsg on both outcomes, not the value that was
        // clicked.
        this.activity.enableToggle.setChecked(this.activity.robotSettings.receiveMsg);
        ObvalinRobotCardActivity.showSubViews(this.activity, this.activity.robotSettings.receiveMsg);
    }
}
