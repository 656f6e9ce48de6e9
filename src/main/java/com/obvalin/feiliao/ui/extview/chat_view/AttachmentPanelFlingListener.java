/*
 * Pages the attachment panel's grid container with horizontal flings. A swipe longer than 120
 * pixels at more than 240 pixels per second goes to the next page when it moves left and to the
 * previous page when it moves right, unless the panel is already at that end. Before the switch,
 * 200 ms in and out animations are set, and the in animation carries the panel's listener, which
 * later updates column and the navigator dots.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;

final class AttachmentPanelFlingListener extends GestureDetector.SimpleOnGestureListener
{
  final AttachmentPanel panel;

  AttachmentPanelFlingListener(AttachmentPanel panel)
  {
    this.panel = panel;
  }

  /**
   * Returning true on down lets GestureDetector go on to report the fling.
   */
  public final boolean onDown(MotionEvent e)
  {
    return true;
  }

  public final boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY)
  {
    // Fast swipe to the left shows the next page, to the right the previous one.
    if ((from.getX() - to.getX() > 120.0F) && (Math.abs(velocityX) > 240.0F)) {
      // With pageCount 3, a left fling on column 2 does nothing.
      if (this.panel.column < this.panel.pageCount - 1) {
        Animation inAnimation = GridAdapterHelper.createAnimation(5);
        inAnimation.setAnimationListener(panel.animationListener);
        inAnimation.setDuration(200L);
        this.panel.gridContainer.setInAnimation(inAnimation);
        Animation outAnimation = GridAdapterHelper.createAnimation(2);
        outAnimation.setDuration(200L);
        this.panel.gridContainer.setOutAnimation(outAnimation);
        this.panel.gridContainer.showNext();
      }
    }
    else if ((to.getX() - from.getX() > 120.0F) &&
      (Math.abs(velocityX) > 240.0F) && 
      (this.panel.column > 0))  {
      Animation inAnimation = GridAdapterHelper.createAnimation(3);
      inAnimation.setAnimationListener(panel.animationListener);
      inAnimation.setDuration(200L);
      this.panel.gridContainer.setInAnimation(inAnimation);
      Animation outAnimation = GridAdapterHelper.createAnimation(4);
      outAnimation.setDuration(200L);
      this.panel.gridContainer.setOutAnimation(outAnimation);
      this.panel.gridContainer.showPrevious();
      this.panel.navigatorPanel.getChildAt(this.panel.gridContainer.getDisplayedChild());
    }

    return false;
  }
}
