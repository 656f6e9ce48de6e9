/*
 * Handles the stop-share dialog opened from the options menu. It holds the activity directly;
 * confirming shows the sending dialog and calls flush on the shared manager, and cancelling does
 * nothing.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class StopShareMenuListener implements TitleActionListener {
    final NearbyActivity activity;

    StopShareMenuListener(NearbyActivity activity) {
        this.activity = activity;
    }

    public final void onLeftClick() {
        this.activity.showSendingDialog();
        AppCore.getInstance().getContactSocialManager().flush();
    }

    public final void onRightClick() {
    }
}
