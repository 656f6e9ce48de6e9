/*
 * Handles the logon-visibility toggle on the robot card. It records event 8004 when on or 8005
 * when off, shows the progress dialog, stores the state in visibleEnabled and commits it with
 * commitLogonVisible. RobotStateListener reports the outcome through postVisibleResult.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;
import android.widget.ToggleButton;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.felio.R;

final class RobotVisibleToggleListener implements View.OnClickListener {

    final ObvalinRobotCardActivity activity;

    RobotVisibleToggleListener(ObvalinRobotCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Unlike the other robot toggles, the event is recorded before the dialog is shown.
        if (((ToggleButton)v).isChecked()) {
            CrashReporter.getInstance().recordCrash(8004);
        }
        else {
            CrashReporter.getInstance().recordCrash(8005);
        }
        activity.showProgressDialog(activity.getString(R.string.fetion_receive_dialog_msg));
        activity.visibleEnabled = ((ToggleButton)v).isChecked();
        activity.robotService.commitLogonVisible(activity.visibleEnabled);
    }
}
