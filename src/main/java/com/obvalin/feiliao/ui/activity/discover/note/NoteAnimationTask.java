/*
 * Plays the note screen's animation, chosen by the activity's animationType. Type 0 slides the
 * image up for 2000 ms, and SlideFinishTimer finishes the activity 2200 ms after the start. Type 2
 * hides the image, loads a frame background, shows the image again after 200 ms and starts
 * ThrowFinishTimer. Any other type only logs the bounds.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

final class NoteAnimationTask  implements Runnable
{
    final NoteAnimationActivity activity;
    
    NoteAnimationTask(NoteAnimationActivity noteSelectClickListener)
    {
        this.activity = noteSelectClickListener;
    }
    
    @Override
    public final void run()
    {
        Animation animation = null;
        Logger.logInfoWithTag(NoteAnimationActivity.logTag, activity.animationImage.getLeft() + "-" + activity.animationImage.getTop() + "=" + activity.animationImage.getWidth() + "-" + activity.animationImage.getHeight());
        if (activity.animationType == 0)
        {
            // Integer division comes first. A 300 px height gives 300/3*2 = 200, so Y goes from
            // -30 to -200, and a 100 px height ends at -66.
            animation = new TranslateAnimation(0, 0, -30, 0 - activity.animationImage.getHeight() / 3 * 2);
        }
        else if (activity.animationType == 2)
        {
            activity.animationImage.setVisibility(View.GONE);
            try
            {
                // An OutOfMemoryError while loading the frames is logged and swallowed. The
                // instanceof check below then decides whether the frame path runs.
                activity.animationImage.setBackgroundResource(R.drawable.note_throw_list);
            }
            catch (OutOfMemoryError e)
            {
                Logger.logErrorWithTag("NoteAnimationActivity", String.valueOf("OutOfMemoryError..............") );
            }
            if (activity.animationImage.getBackground() instanceof AnimationDrawable)
            {
                activity.frameAnimation = (AnimationDrawable) activity.animationImage.getBackground();
                activity.frameAnimation.setOneShot(true);
                activity.countdownTimerB = new ShowImageTimer(this);
                activity.countdownTimerB.start();
            }
            // ThrowFinishTimer starts whether or not the frame background loaded.
            activity.countdownTimer = new ThrowFinishTimer(this);
            activity.countdownTimer.start();
        }
        if (animation != null)
        {
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(2000);
            // Fill-after keeps the image at its final offset. The 2200 ms timer fires 200 ms after
            // the 2000 ms slide ends.
            animation.setFillAfter(true);
            activity.animationImage.startAnimation(animation);
            activity.countdownTimerC = new SlideFinishTimer(this);
            activity.countdownTimerC.start();
        }

    }
}
