/*
 * Runs a single 2200 ms countdown after the send hint slide starts. Ticks are ignored, and when
 * the countdown finishes it opens the write screen's sending dialog.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.os.CountDownTimer;

final class HintAnimationTimer extends CountDownTimer
{

    final ShowHintAnimationTask task;

    HintAnimationTimer(ShowHintAnimationTask showHintAnimationTask)
    {
        super(2200, 2200);
        this.task = showHintAnimationTask;
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
    }

    @Override
    public final void onFinish()
    {
        NoteWriteActivity.showSendingDialog(task.activity);
    }
}
