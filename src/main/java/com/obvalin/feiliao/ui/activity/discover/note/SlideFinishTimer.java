/*
 * Runs a single 2200 ms countdown that finishes the note animation activity 200 ms after its 2000
 * ms slide ends. Ticks are ignored.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.os.CountDownTimer;

final class SlideFinishTimer extends CountDownTimer 
{
    final NoteAnimationTask task;

    SlideFinishTimer(NoteAnimationTask noteAnimationTask)
    {
        super(2200, 2200);
        this.task = noteAnimationTask;
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
    }

    @Override
    public final void onFinish()
    {
        this.task.activity.finish();
    }
}
