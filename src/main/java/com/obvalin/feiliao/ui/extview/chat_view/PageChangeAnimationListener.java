/*
 * Listens on the attachment panel's incoming page animation. When that animation ends, it copies
 * the displayed child index into panel.column, the value the fling listener checks against the
 * page bounds, and restyles the navigator dots.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.animation.Animation;

import com.obvalin.felio.R;

final class PageChangeAnimationListener
  implements Animation.AnimationListener
{
  final AttachmentPanel panel;

  PageChangeAnimationListener(AttachmentPanel panel)
  {
    this.panel = panel;
  }

  public final void onAnimationEnd(Animation animation)
  {
    this.panel.navigatorPanel.getChildAt(this.panel.gridContainer.getDisplayedChild());
    this.panel.column = this.panel.gridContainer.getDisplayedChild();
    // Highlight the navigator dot of the page now shown.
    for (int i = 0; i < this.panel.gridContainer.getChildCount(); i++) {
      if (i == this.panel.column)
        this.panel.navigatorPanel.getChildAt(i).setBackgroundResource(R.drawable.chat_bottom_navi_n);
      else
        this.panel.navigatorPanel.getChildAt(i).setBackgroundResource(R.drawable.chat_bottom_navi_s);
    }
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }

  public final void onAnimationStart(Animation animation)
  {
  }
}
