package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.ui.activity.card.childview.ScrollChangeListener;

final class StarCardScrollListener implements ScrollChangeListener
{
    final StarCardActivity activity;

    StarCardScrollListener(final StarCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onScrolled(final float scrollY)
    {
        // The float offset is truncated to int. Title and header are updated from the same value.
        activity.updateTitleByScroll((int) scrollY);
        activity.updateHeaderByScroll((int) scrollY);
    }
}
