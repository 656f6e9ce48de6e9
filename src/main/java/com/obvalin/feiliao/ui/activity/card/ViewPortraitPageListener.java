/*
 * Reacts only to page selection in the ViewPager: it records the selected page and starts loading
 * its picture.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.support.v4.view.ViewPager;

final class ViewPortraitPageListener implements ViewPager.OnPageChangeListener
{
    final ViewPortraitActivity activity;

    ViewPortraitPageListener(final ViewPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public final void onPageSelected(int position)
    {
        // currentIndex is one-based while startLoading takes the zero-based position, so page 0
        // gives currentIndex 1 and startLoading(0).
        activity.currentIndex = position + 1;
        activity.startLoading(position);
    }
}
