/*
 * Reports code 5007 and opens FeedbackActivity from the settings screen.
 * OthersFeedbackClickListener opens the same target without the report.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class SettingFeedbackClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingFeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(5007);
        Intent intent = new Intent();
        intent.setClass(this.activity, FeedbackActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps SettingActivity from getting onUserLeaveHint for this
        // launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
