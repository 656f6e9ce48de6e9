/*
 * Turns gestures on the gallery into page changes and drag scrolling. A fling that stays within
 * 250 px vertically and travels more than 120 px horizontally at over 400 px/s shows the next page
 * when the finger moves right, or the previous page when it moves left, then locks the next tap. A
 * scroll drags all three page slots by one shared offset. Down, long-press and single-tap events
 * reset the gallery's direction state.
 */
package com.obvalin.feiliao.ui.extview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGalleryGestureListener extends GestureDetector.SimpleOnGestureListener
{
    FlingGalleryGestureListener(FlingGallery gallery)
    {
    	this.gallery = gallery;
    }

    @Override
    public final boolean onDown(MotionEvent event)
    {
    	gallery.resetDirection();
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY)
    {
        if (Math.abs(startEvent.getY() - endEvent.getY()) <= 250F)
        {
            if (endEvent.getX() - startEvent.getX() > 120F && Math.abs(velocityX) > 400F)
            {
            	gallery.showNext();
            	gallery.lockNextTap();
            }
            if (startEvent.getX() - endEvent.getX() > 120F && Math.abs(velocityX) > 400F) {
            	gallery.showPrevious();
            	gallery.lockNextTap();
            }
        }
        // Always returns false, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
    	gallery.resetDirection();
    }

    @Override
    public final boolean onScroll(MotionEvent startEvent, MotionEvent moveEvent, float distanceX, float distanceY)
    {
        if (!gallery.animating && moveEvent.getAction() == 2) {
        	// On the first move of a drag both flags are set, so the page snaps on release, and the drag
        	// starts from the current page's offset and the current time.
        	if (!gallery.flingRight) {
        		gallery.markFlingLeft();
        		gallery.markFlingRight();
        		gallery.resetDirection();
        		gallery.startTime = System.currentTimeMillis();
        		gallery.dragOffset = gallery.views[gallery.index].getScrollOffset();
        	}
            // Caps how far a drag may run ahead of time: the gallery width over the scroll
            // duration in seconds gives a speed, which is multiplied by the seconds since the drag
            // began. E.g. width 480, duration 400 ms and 100 ms elapsed give 480 / 0.4 * 0.1 = 120
            // px.
            float animWidth = gallery.width / ((float)gallery.scrollDuration / 1000F) * 
            	((float)(System.currentTimeMillis() - gallery.startTime) / 1000F);
            float xOffset = startEvent.getX() - moveEvent.getX();
            if (xOffset < -animWidth)
                xOffset = -animWidth;
            if (xOffset > animWidth)
                xOffset = animWidth;
            // Adds the capped finger movement to the offset saved when the drag began, then clamps
            // the result to one gallery width either way.
            int offset = Math.round(xOffset + (float)gallery.dragOffset);
            if (offset >= gallery.width)
                offset = gallery.width;
            if (offset <= -gallery.width)
                offset = -gallery.width;
            int dir;
            // Direction comes from the raw screen X compared with the previous move: +1 when the
            // finger moved right.
            if (gallery.lastOffset < moveEvent.getRawX())
                dir = 1;
            else
                dir = -1;
            gallery.lastOffset = moveEvent.getRawX();
            // Without looping, a rightward drag on the first position or a leftward drag on the
            // last one is ignored and scrolls nothing.
            if (!gallery.looping && (gallery.position == FlingGallery.zeroIndex() && dir > 0 || gallery.position == gallery.getLastIndex() && dir < 0))
                return false;
            gallery.views[0].scrollToPage(offset, gallery.index);
            gallery.views[1].scrollToPage(offset, gallery.index);
            gallery.views[2].scrollToPage(offset, gallery.index);
        }
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event)
    {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event)
    {
    	gallery.resetDirection();
        return false;
    }
    
    final FlingGallery gallery;
}
