/*
 * A second App Manager click handler with an empty onClick, so clicks on its view change nothing
 * and start nothing.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

final class AppManagerNoopSecondClickListener implements View.OnClickListener {

    final AppManagerActivity activity;

    AppManagerNoopSecondClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
