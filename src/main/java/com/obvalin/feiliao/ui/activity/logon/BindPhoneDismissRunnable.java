/*
 * Dismisses the owning activity's progress dialog, and does nothing when that field is still null.
 */
package com.obvalin.feiliao.ui.activity.logon;

/**
 * Dismiss bindphone dialog.
 */
final class BindPhoneDismissRunnable implements Runnable {

    /** Owner. */
    final BindPhoneActivity activity;

    /** Constructs an instance of BindPhoneDismissRunnable. */
    BindPhoneDismissRunnable(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The dialog may never have been created, so a null field is skipped rather than
        // dereferenced.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
