/*
 * The share panel button's handler while sharing is on. It records code 22007 through
 * CrashReporter and opens a stop-share confirmation handled by StopShareDialogListener.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class StopShareClickListener implements View.OnClickListener {
    final NearbyActivity activity;

    StopShareClickListener(NearbyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
    	CrashReporter.getInstance().recordCrash(22007);
        // The dialog listener receives this click listener rather than the activity and reaches
        // the activity through it.
        DialogFactory.showCustomConfirmDialog(
            this.activity,
            this.activity.getString(R.string.around_stop_share),
            this.activity.getString(R.string.around_stop_share_text),
            this.activity.getString(R.string.around_dialog_ok),
            this.activity.getString(R.string.around_dialog_cancel),
            new StopShareDialogListener(this));
    }
}
