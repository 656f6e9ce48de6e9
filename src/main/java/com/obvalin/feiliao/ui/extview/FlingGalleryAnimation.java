/*
 * Slides the gallery's three page slots from their current scroll offset to the offset of a chosen
 * page. startScroll records the start and target offsets and the distance between them, and takes
 * the duration and interpolator from the gallery. applyTransformation then scrolls the slots part
 * of the way on each frame. getTransformation snaps all three slots to the target once the
 * animation ends. If a new page is asked for while a scroll in the same direction is still
 * running, the slots first jump to the old target, so the new scroll starts from a settled
 * position.
 */
package com.obvalin.feiliao.ui.extview;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class FlingGalleryAnimation extends Animation
{
    /**
     * True from startScroll until getTransformation sees the animation end; it decides whether a
     * page change must settle an unfinished scroll first.
     */
    private boolean running = false;

    private int currentPage = 0;

    private int startOffset = 0;

    private int targetOffset = 0;

    private int distance = 0;

    public FlingGalleryAnimation(FlingGallery gallery)
    {
    	this.gallery = gallery;
    }

	/**
	 * 开始滚动
	 * @param pageIndex 索引
	 */
    public final void startScroll(int pageIndex)
    {
        if (currentPage != pageIndex)
        {
            if (running)
            {
                int direction;
                // Direction is +1 when the new page is the ring's left neighbour of the current
                // one, else -1; the running scroll counts as +1 when its distance is negative.
                if (pageIndex == FlingGallery.getLeftRingIndex(currentPage))
                    direction = 1;
                else
                    direction = -1;
                int runningDirection;
                if (distance < 0)
                    runningDirection = 1;
                else
                    runningDirection = -1;
                // When both directions agree, the unfinished scroll is completed at once at its
                // old target.
                if (runningDirection == direction)
                {
                    gallery.views[0].scrollToPage(targetOffset, currentPage);
                    gallery.views[1].scrollToPage(targetOffset, currentPage);
                    gallery.views[2].scrollToPage(targetOffset, currentPage);
                }
            }
            currentPage = pageIndex;
        }
        // currentPage is used directly as an index into views, and the distance is the target
        // minus the live scroll offset of that slot.
        startOffset = gallery.views[currentPage].getScrollOffset();
        targetOffset = gallery.getViewOffset(currentPage, currentPage);
        distance = targetOffset - startOffset;
        setDuration(gallery.scrollDuration);
        setInterpolator(gallery.interpolator);
        running = true;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        float f = interpolatedTime;
        if (interpolatedTime > 1.0F)
            f = 1.0F;
        // Linear step between start and target; e.g. start 0, distance -480 and f 0.5 give offset
        // -240.
        int i = startOffset + (int)(f * (float)distance);
        // 只移动可见的页面
        for (int j = 0; j < 3; j++)
            if ((distance > 0 && j != FlingGallery.getRightRingIndex(currentPage))
                    || (distance < 0 && j != FlingGallery.getLeftRingIndex(currentPage)))
                gallery.views[j].scrollToPage(i, currentPage);
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation transformation)
    {
        boolean flag = false;
        if (!super.getTransformation(currentTime, transformation))
        {
        	gallery.views[0].scrollToPage(targetOffset, currentPage);
        	gallery.views[1].scrollToPage(targetOffset, currentPage);
        	gallery.views[2].scrollToPage(targetOffset, currentPage);
            running = false;
        } else
        if (!gallery.flingLeft && !gallery.flingRight)
            flag = true;
        // Returns true only while still running with neither fling flag set on the gallery; false
        // once the animation has finished.
        return flag;
    }
    
    final FlingGallery gallery;
}
