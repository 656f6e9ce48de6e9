package com.obvalin.feiliao.ui.activity.card;

import android.view.View;
import android.widget.ToggleButton;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.felio.R;

// 切换接受的toggl
final class RobotReceiveToggleListener implements View.OnClickListener {

    final ObvalinRobotCardActivity activity;

    RobotReceiveToggleListener(ObvalinRobotCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is shown before the request. RobotReceiveCommitRunnable dismisses it.
        activity.showProgressDialog(activity.getString(R.string.fetion_receive_dialog_msg));
        if (((ToggleButton)v).isChecked()) {
            CrashReporter.getInstance().recordCrash(8001);
        }
        else {
            CrashReporter.getInstance().recordCrash(8002);
        }
        // The checked state is not stored on the activity. RobotReceiveCommitRunnable later sets the
        // toggle from robotSettings.
        activity.robotService.commitReceiveEnabled(((ToggleButton)v).isChecked());
    }
}
