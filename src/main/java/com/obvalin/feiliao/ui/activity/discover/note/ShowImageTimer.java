/*
 * Runs a single 200 ms countdown that makes the note animation's image visible again once its
 * frame background has loaded. Ticks are ignored.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.os.CountDownTimer;
import android.view.View;

final class ShowImageTimer extends CountDownTimer
{
    final NoteAnimationTask task;

    ShowImageTimer(NoteAnimationTask noteAnimationTask)
    {
        super(200, 200);
        this.task = noteAnimationTask;
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {

    }

    @Override
    public final void onFinish()
    {
        task.activity.animationImage.setVisibility(View.VISIBLE);
    }
}
