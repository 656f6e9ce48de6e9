/*
 * Starts an update check from the Others screen and passes the activity's current isUpdating flag.
 * OthersUpdateCheckCallback resets that flag to false on completion.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

final class OthersUpdateClickListener implements View.OnClickListener {

    final OthersActivity activity;

    OthersUpdateClickListener(OthersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        OthersActivity.checkUpdate(this.activity, this.activity.isUpdating);
    }
}
