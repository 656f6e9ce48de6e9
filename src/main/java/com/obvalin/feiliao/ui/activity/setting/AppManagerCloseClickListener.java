/*
 * Closes the App Manager screen: a click on the view this listener is attached to finishes the
 * owning AppManagerActivity.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

final class AppManagerCloseClickListener implements View.OnClickListener {

    final AppManagerActivity activity;

    AppManagerCloseClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
