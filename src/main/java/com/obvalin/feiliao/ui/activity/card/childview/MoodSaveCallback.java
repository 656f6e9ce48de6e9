/*
 * Carries the self contact sync result back to the card: start() leads to the success runnable and
 * stop() to the failure runnable. Both are handed to runOnUiThread because they dismiss the dialog
 * and change views.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.Lifecycle;

final class MoodSaveCallback implements Lifecycle {
    final MoodInputListener inputListener;
    private final Dialog dialog;

    MoodSaveCallback(MoodInputListener inputListener, Dialog dialog) {
        this.inputListener = inputListener;
        this.dialog = dialog;
    }

    @Override
    public final void start() {
        this.inputListener.moodCard.activity.runOnUiThread(new MoodSaveSuccessRunnable(this, this.dialog));
    }

    @Override
    public final void stop() {
        this.inputListener.moodCard.activity.runOnUiThread(new MoodSaveFailRunnable(this, this.dialog));
    }
}
