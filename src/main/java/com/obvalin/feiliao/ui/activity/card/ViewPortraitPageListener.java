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
    public final void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public final void onPageSelected(int arg0)
    {
        // currentIndex is one-based while startLoading takes the zero-based index, so page 0
        // stores 1.
        activity.currentIndex = arg0 + 1;
        activity.startLoading(arg0);
    }
}
