/*
 * Refreshes the application's message manager, and skips the refresh when no manager exists yet;
 * AnimationEndListener posts it to the handler 500 ms after the note animation ends.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import com.obvalin.feiliao.application.AppCore;

final class AnimationDelayTask implements Runnable
{
    final AnimationEndListener listener;

    AnimationDelayTask(AnimationEndListener animationEndListener)
    {
        this.listener = animationEndListener;
    }

    @Override
    public final void run()
    {
        if (AppCore.getInstance().getMessageManager() != null)
        {
            AppCore.getInstance().getMessageManager().refresh();
        }
    }
}
