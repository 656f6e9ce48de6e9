/*
 * Handles the stop-share dialog opened from the share panel button. Confirming shows the sending
 * dialog and calls flush on the shared manager; cancelling does nothing. The field named activity
 * holds the StopShareClickListener, hence the two-step activity.activity lookup.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class StopShareDialogListener implements TitleActionListener {
    final StopShareClickListener activity;

    StopShareDialogListener(StopShareClickListener activity) {
        this.activity = activity;
    }

    public final void onLeftClick() {
        this.activity.activity.showSendingDialog();
        AppCore.getInstance().getContactSocialManager().flush();
    }

    public final void onRightClick() {
    }
}
