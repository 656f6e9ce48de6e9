/*
 * When the star card is ready, lays out the photo and bottom views for the scroll view's current
 * offset. This is the same layout that StarCardScrollListener applies while scrolling.
 */
package com.obvalin.feiliao.ui.activity.card;

final class StarCardLayoutListener implements ReadyCallback
{
    final StarCardActivity activity;

    StarCardLayoutListener(final StarCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReady()
    {
        StarCardActivity.layoutPhotoView(activity, activity.contentScroll.getScrollY());
        StarCardActivity.layoutBottomView(activity, activity.contentScroll.getScrollY());
    }
}
