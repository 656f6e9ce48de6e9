/*
 * Closes the star card screen on click by finishing StarCardActivity.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

final class StarCardCloseClickListener implements View.OnClickListener
{
    final StarCardActivity activity;

    StarCardCloseClickListener(final StarCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        activity.finish();
    }
}
