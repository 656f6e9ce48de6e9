/*
 * Close-button handler that records event code 7018, the same code SayHiClickListener records, and
 * then finishes the card activity.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class CardCloseListener implements View.OnClickListener {

    final FeiliaoCardActivity activity;

    CardCloseListener(FeiliaoCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 点击关闭按钮
        CrashReporter.getInstance().recordCrash(7018);
        activity.finish();
    }
}
