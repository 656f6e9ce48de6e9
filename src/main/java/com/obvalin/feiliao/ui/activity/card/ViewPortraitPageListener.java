package com.obvalin.feiliao.ui.activity.card;

import android.support.v4.view.ac;

final class ViewPortraitPageListener implements ac
{
    final ViewPortraitActivity activity;

    ViewPortraitPageListener(final ViewPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void b(int arg0)
    {
    }

    @Override
    public final void a(int arg0, float arg1)
    {
    }

    @Override
    public final void a(int arg0)
    {
        // currentIndex is one-based while startLoading takes the zero-based index, so page 0
        // stores 1.
        activity.currentIndex = arg0 + 1;
        activity.startLoading(arg0);
    }
}
