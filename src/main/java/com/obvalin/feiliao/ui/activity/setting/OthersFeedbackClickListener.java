/*
 * Opens FeedbackActivity from the Others screen when its view is clicked.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

final class OthersFeedbackClickListener implements View.OnClickListener {

    final OthersActivity activity;

    OthersFeedbackClickListener(OthersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, FeedbackActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION stops the Others activity from getting onUserLeaveHint for
        // this launch. setFlags replaces any other flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
