/*
 * Click handler that holds its AppManagerActivity and, on each click, records 6002 with
 * CrashReporter before launching the buddy recommend card with that activity as the Context.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Context;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.utils.ActivityLauncher;

final class AppManagerRecommendClickListener implements View.OnClickListener {

    final AppManagerActivity activity;

    AppManagerRecommendClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Recorded first, so the code is logged even if the launch throws.
        CrashReporter.getInstance().recordCrash(6002);
        // Logs code 6002, then opens the buddy recommend card with false as its flag.
        ActivityLauncher.startBuddyRecommendCard((Context) this.activity, false);
    }
}
