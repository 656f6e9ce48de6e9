/*
 * Handles a click in AppManagerActivity by reporting to the CrashReporter singleton and then
 * handing the activity to a static helper, so the report is made before the helper runs.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class AppManagerFetionClickListener implements View.OnClickListener {

    /**
     * The activity that is passed to the static helper on each click.
     */
    final AppManagerActivity activity;

    AppManagerFetionClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(6001);
        // Logs code 6001, then opens the Fetion contact through AppManagerActivity.openFetionContact.
        AppManagerActivity.openFetionContact(this.activity);
    }
}
