/*
 * Handles the buddy-sync toggle on the robot card. It shows a progress dialog, records event 8001
 * when switched on or 8002 when off, stores the checked state in buddyEnabled and commits it
 * through robotService. RobotStateListener's sync callbacks later call postBuddyResult.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;
import android.widget.ToggleButton;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.felio.R;

final class RobotBuddyToggleListener implements View.OnClickListener {

    final ObvalinRobotCardActivity activity;

    RobotBuddyToggleListener(ObvalinRobotCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showProgressDialog(activity.getString(R.string.fetion_receive_dialog_msg));
        if (((ToggleButton)v).isChecked()) {
            CrashReporter.getInstance().recordCrash(8001);
        }
        else {
            CrashReporter.getInstance().recordCrash(8002);
        }
        activity.buddyEnabled = ((ToggleButton)v).isChecked();
        activity.robotService.commitSyncEnabled(activity.buddyEnabled);
    }
}
