/*
 * Moves the bind screen's flipper to its next child. It first installs AnimationUtils slide
 * animations with fromLeft false, so the new view comes in from the right.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.view.animation.AnimationUtils;

final class SwitchToNextViewTask implements Runnable
{
    private final BindPhoneActivity activity;

    SwitchToNextViewTask(final BindPhoneActivity ACTIVITY)
    {
        this.activity = ACTIVITY;
    }

    @Override
    public final void run()
    {
        this.activity.flipper.setInAnimation(AnimationUtils.makeInAnimation(this.activity, false));
        this.activity.flipper.setOutAnimation(AnimationUtils.makeOutAnimation(this.activity, false));
        this.activity.flipper.showNext();
    }

}
