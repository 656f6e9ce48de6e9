/*
 * Closes the skin picker by finishing SkinManagerActivity when the close view is clicked.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

final class SkinManagerCloseClickListener implements View.OnClickListener {

    final SkinManagerActivity activity;

    SkinManagerCloseClickListener(SkinManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
