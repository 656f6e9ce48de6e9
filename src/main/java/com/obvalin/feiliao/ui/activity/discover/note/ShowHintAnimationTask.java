/*
 * Starts the send hint on the write screen: the hint image slides, then the sending dialog opens.
 * The dialog comes from HintAnimationTimer, which is kept in the activity's countDownTimer field.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obvalin.feiliao.utils.Logger;

final class ShowHintAnimationTask  implements Runnable
{
    final NoteWriteActivity activity;
    
    ShowHintAnimationTask(NoteWriteActivity noteWriteActivity)
    {
        this.activity = noteWriteActivity;
    }
    
    /**
     * Slides the hint image up over 2000 ms and keeps the end position. A 2200 ms timer then shows
     * the sending dialog.
     */
    @Override
    public final void run()
    {
        Logger.logInfoWithTag(NoteWriteActivity.TAG, activity.sendAnimationImage.getLeft() + "-" + activity.sendAnimationImage.getTop() + "=" + activity.sendAnimationImage.getWidth() + "-" + activity.sendAnimationImage.getHeight());
        // Integer division comes first. A 240 px image gives 240/3*2 = 160, so it moves from 30 px
        // up to 160 px up.
        Animation senAnimation = new TranslateAnimation(0, 0, -30, 0 - activity.sendAnimationImage.getHeight()/3 * 2);
        senAnimation.setInterpolator(new AccelerateInterpolator());
        senAnimation.setDuration(2000);
        senAnimation.setFillAfter(true);
        activity.sendAnimationImage.startAnimation(senAnimation);
        // The dialog appears 2200 - 2000 = 200 ms after the slide ends.
        activity.countDownTimer = new HintAnimationTimer(this);
        activity.countDownTimer.start();
    }
    
}
