/*
 * One of the gallery's page slots: a LinearLayout added to the parent frame, whose horizontal
 * scroll places the page on screen. setPageContent swaps in the view for an item position. The
 * view comes from the adapter when one is set, otherwise from the item list. Positions outside the
 * valid range show an empty frame. getScrollOffset and scrollToPage read and set that scroll for
 * the shared animation and drag code.
 */
package com.obvalin.feiliao.ui.extview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class GalleryPage
{
    final FlingGallery gallery;

    private int pageIndex;

    private FrameLayout frameContainer;

    private LinearLayout contentLayout;

    private FrameLayout parentFrame;

    private View currentView;

    public GalleryPage(FlingGallery gallery, int position, FrameLayout frameLayout)
    {
    	this.gallery = gallery;
        frameContainer = null;
        contentLayout = null;
        currentView = null;
        pageIndex = position;
        parentFrame = frameLayout;
        // frameContainer is never attached here; it serves as the blank page for out-of-range
        // positions. The -1 layout sizes mean MATCH_PARENT.
        frameContainer = new FrameLayout(gallery.context);
        frameContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
        contentLayout = new LinearLayout(gallery.context);
        contentLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
        parentFrame.addView(contentLayout);
    }

    public final int getScrollOffset()
    {
        return contentLayout.getScrollX();
    }
    
    public final void setPageContent(int position)
    {
        // The old view is removed first and is then handed to the adapter as the view it may
        // reuse.
        if (currentView != null)
            contentLayout.removeView(currentView);
        if (gallery.adapter != null)
            if (position >= FlingGallery.zeroIndex() && position <= gallery.getLastIndex())
                currentView = gallery.adapter.getView(position, currentView, contentLayout);
            else
                currentView = frameContainer;
        else if (gallery.items != null) {
            if (position >= FlingGallery.zeroIndex() && position <= gallery.getLastIndex()) {
                currentView = (View)gallery.items.get(position);
            } else {
                currentView = frameContainer;
            }
        }
        // With neither an adapter nor an item list, currentView still holds the previous view,
        // which is added back.
        if (currentView != null)
            contentLayout.addView(currentView, new android.widget.LinearLayout.LayoutParams(-1, -1));
    }


    public final void scrollToPage(int offset, int currentPage)
    {
        // Adds this slot's offset relative to currentPage, so one shared offset positions all three
        // slots.
        int scrollX = offset + gallery.getViewOffset(pageIndex, currentPage);
        contentLayout.scrollTo(scrollX, 0);
    }

    public final void requestContentFocus()
    {
        contentLayout.requestFocus();
    }
}
