/*
 * Close-button handler for the robot card; unlike CardCloseListener, it records no event code
 * before finishing.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

/**
 * 关闭按钮事件
 */
final class RobotCloseListener implements View.OnClickListener {

    final ObvalinRobotCardActivity activity;

    RobotCloseListener(ObvalinRobotCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 点击关闭按钮
        activity.finish();
    }
}
