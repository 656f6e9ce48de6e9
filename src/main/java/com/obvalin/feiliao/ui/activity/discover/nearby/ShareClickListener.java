/*
 * Opens a cancellable progress dialog and stores it in processDialog so DismissDialogsRunnable can
 * close it, then calls retryRefresh. Offline, retryRefresh only shows a toast and leaves this
 * dialog for the user or a later dismissal to close.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.view.View;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class ShareClickListener implements View.OnClickListener {
    final NearbyActivity activity;

    ShareClickListener(NearbyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.processDialog = DialogFactory.createProgressDialog(
            this.activity, null, this.activity.getString(R.string.around_process_hint), true);
        this.activity.processDialog.setOnCancelListener(new ProcessCancelListener(this));
        this.activity.processDialog.show();
        this.activity.retryRefresh();
    }
}
