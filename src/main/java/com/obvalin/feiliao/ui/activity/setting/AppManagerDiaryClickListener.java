package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.ui.activity.card.PrivateDiaryActivity;

final class AppManagerDiaryClickListener implements View.OnClickListener {

    final AppManagerActivity activity;

    AppManagerDiaryClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, PrivateDiaryActivity.class);
        // setFlags replaces any other flags. FLAG_ACTIVITY_NO_USER_ACTION keeps the App Manager
        // activity from getting onUserLeaveHint for this launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
