package com.obvalin.feiliao.ui.activity.discover.note;

import android.view.animation.Animation;

import com.obvalin.feiliao.callback.CrashReporter;

final class AnimationEndListener implements Animation.AnimationListener
{
    final NoteActivity activity;

    AnimationEndListener(NoteActivity noteActivity)
    {
        this.activity = noteActivity;
    }

    /**
     * When the animation ends, shows the progress dialog and schedules a message refresh on the
     * handler 500 ms later. It also reports code 24003 to CrashReporter.
     */
    @Override
    public final void onAnimationEnd(Animation animation)
    {
        NoteActivity.showProgressDialog(activity);
        activity.handler.postDelayed(new AnimationDelayTask(this), 500);
        CrashReporter.getInstance().recordCrash(24003);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
