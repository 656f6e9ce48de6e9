/*
 * Back-button listener that finishes its WebActivity, closing the screen instead of going back
 * through the page history.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.view.View;

final class WebCloseListener implements View.OnClickListener
{
    final WebActivity activity;

    WebCloseListener(WebActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
