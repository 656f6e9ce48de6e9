/*
 * Click listener that finishes its HadSayHiActivity, closing the screen whichever view triggered
 * it.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.view.View;

final class HadSayHiCloseListener implements View.OnClickListener
{
    final HadSayHiActivity activity;

    HadSayHiCloseListener(HadSayHiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
