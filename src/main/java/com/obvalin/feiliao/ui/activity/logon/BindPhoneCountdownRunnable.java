/*
 * Drives the re-request button's countdown on the activity's handler. Each run disables the
 * button, shows the remaining seconds and reposts itself one second later, until the shared
 * countdown field reaches zero; then the button is restored and re-enabled.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.felio.R;

/**
 * Runnable that counts down until the code can be requested again.
 */
final class BindPhoneCountdownRunnable implements Runnable {

    /** Owner. */
    final BindPhoneActivity activity;

    BindPhoneCountdownRunnable(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.regetButton.setEnabled(false);
        // Example: starting at 60, runs show 60 down to 1; the 61st run, about a minute later,
        // sees 0, resets the field to 60 and re-enables the button.
        if (this.activity.countdown > 0) {
            this.activity.regetButton.setText(String.format(
                    this.activity.getString(R.string.bindphone_secondcount), this.activity.countdown));
            --this.activity.countdown;
            this.activity.handler.postDelayed(this, 1000L);
        } else {
            this.activity.regetButton.setText(R.string.bindphone_reget);
            this.activity.countdown = 60;
            this.activity.regetButton.setEnabled(true);
        }
    }
}
