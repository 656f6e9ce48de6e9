/*
 * Failure path of the mood save: it dismisses the progress dialog opened when the text was entered
 * and shows a short save-failed toast, leaving the card's mood text unchanged.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class MoodSaveFailRunnable implements Runnable {
    final MoodSaveCallback callback;
    private final Dialog dialog;

    MoodSaveFailRunnable(MoodSaveCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
        BaseCardActivity baseCardActivity = this.callback.inputListener.moodCard.activity;
        ToastUtils.showShortResource(R.string.personbasicinfo_savefail);
    }
}
