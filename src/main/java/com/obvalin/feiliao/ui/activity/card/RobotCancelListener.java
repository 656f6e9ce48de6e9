/*
 * When the dialog this is attached to is cancelled, calls refreshToggles on the robot card
 * activity.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.DialogInterface;

final class RobotCancelListener implements DialogInterface.OnCancelListener {

    final ObvalinRobotCardActivity activity;

    RobotCancelListener(ObvalinRobotCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.refreshToggles();
    }
}
