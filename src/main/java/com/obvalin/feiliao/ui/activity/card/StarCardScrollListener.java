/*
 * Re-lays out the photo and bottom views as the card content scrolls, using the reported offset.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.ui.activity.card.childview.ScrollCallback;

final class StarCardScrollListener implements ScrollCallback
{
    final StarCardActivity activity;

    StarCardScrollListener(final StarCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onScroll(final float scrollY)
    {
        // The cast truncates toward zero, so an offset of 12.7 lays out at 12.
        StarCardActivity.layoutPhotoView(activity, (int) scrollY);
        StarCardActivity.layoutBottomView(activity, (int) scrollY);
    }
}
