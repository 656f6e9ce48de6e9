/*
 * Counts down once; when the countdown ends, it closes the activity held by its NoteAnimationTask,
 * and ticks do no work.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.os.CountDownTimer;

/**
 * Finishes the activity 2000 ms after start, on the frame-animation path.
 */
final class ThrowFinishTimer extends CountDownTimer 
{
    final NoteAnimationTask task;

    ThrowFinishTimer(NoteAnimationTask noteAnimationTask)
    {
        // The interval equals the length, so no tick comes before the end, and nothing runs until
        // start() is called.
        super(2000, 2000);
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
