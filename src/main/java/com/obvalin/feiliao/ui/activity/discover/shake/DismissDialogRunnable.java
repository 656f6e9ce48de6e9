/*
 * Dismisses the activity's dialog if one is set; LoadContactsRunnable posts this at the end of
 * every shake result.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

final class DismissDialogRunnable implements Runnable {

    final ShakeActivity activity;

    DismissDialogRunnable(ShakeActivity shakeActivity) {
        activity = shakeActivity;
    }

    @Override
    public final void run() {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
