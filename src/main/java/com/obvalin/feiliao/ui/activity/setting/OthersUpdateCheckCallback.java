/*
 * Completes an update check started from the Others screen. It clears the activity's isUpdating
 * flag, then shows a network toast on failure. On success it stores the returned host and port
 * with the current time before acting on loginMode.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.logon.RegisterResult;
import com.obvalin.feiliao.ui.activity.logon.UpdataSoftwareActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class OthersUpdateCheckCallback extends RegisterResult {

    final OthersActivity activity;

    private OthersUpdateCheckCallback(OthersActivity activity) {
        this.activity = activity;
    }

    OthersUpdateCheckCallback(OthersActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onComplete() {
        // This is cleared before the success test, so isUpdating is false after both failed and
        // successful checks.
        this.activity.isUpdating = false;
        if (!this.succeeded) {
            ToastUtils.showLongResource(R.string.other_network_inpoorcondition);
            return;
        }
        AppCore.getInstance().settings.setNavigation(this.host, this.port, System.currentTimeMillis());
        // loginMode 0 shows the newest-version toast, 1 and 2 both open UpdataSoftwareActivity,
        // and any other value does nothing.
        switch (this.loginMode) {
            case 0:
                ToastUtils.showLongResource(R.string.isNewestVersion);
                return;
            case 1:
                this.activity.startActivity(new Intent(this.activity, UpdataSoftwareActivity.class));
                return;
            case 2:
                this.activity.startActivity(new Intent(this.activity, UpdataSoftwareActivity.class));
                return;
            default:
                return;
        }
    }
}
