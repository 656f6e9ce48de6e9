/*
 * Receives the image and code-check results for SmsCheckActivity and drives its state field. Every
 * callback posts its work to the activity's handler, so state and views change there in arrival
 * order. A failure means a refused code while the state is submitting, and a failed image load
 * otherwise.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.graphics.Bitmap;

import com.obvalin.feiliao.cache.BitmapRequestCallback;
import com.obvalin.felio.R;

/**
 * Results of the SMS check requests: the check image, a failed load or a refused code (the image
 * can then be tapped to try again), and the accepted code, which closes the screen.
 */
final class PicCodeListener implements BitmapRequestCallback {
    final SmsCheckActivity activity;

    PicCodeListener(SmsCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onBitmap(final Bitmap bitmap) {
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // A null bitmap is handled exactly like onFailed rather than showing an empty
                // image.
                if (bitmap == null) {
                    failed();
                    return;
                }
                activity.state = SmsCheckState.loaded;
                activity.retryImage.setImageBitmap(bitmap);
                activity.tipText.setText(activity.getString(R.string.sms_check_tip));
            }
        });
    }

    @Override
    public void onFailed() {
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                failed();
            }
        });
    }

    @Override
    public void onCompleted() {
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Completion closes the screen only while a code is being submitted; otherwise the
                // screen stays open.
                if (activity.state == SmsCheckState.submiting) {
                    activity.finish();
                }
            }
        });
    }

    private void failed() {
        if (this.activity.state == SmsCheckState.submiting) {
            this.activity.state = SmsCheckState.check_failed;
            // Only a refused code re-enables the cancel button; a failed image load leaves it as
            // it was.
            this.activity.cancelButton.setEnabled(true);
            this.activity.tipText.setText(this.activity.getString(R.string.sms_check_failed));
        } else {
            this.activity.state = SmsCheckState.load_fialed;
            this.activity.tipText.setText(this.activity.getString(R.string.sms_check_load_failed));
        }
    }
}
