/*
 * Scroll view that reports its scroll offset to a ScrollCallback after every measure, layout and
 * scroll change, and in nested mode keeps the offset out of the band from 0 to threshold. In that
 * mode a release or cancel inside the band starts a ScrollRunnable move toward either 0 or
 * threshold. A scroll that settles in the band while no finger is down and scrolling is not
 * blocked is pushed to threshold + 1. scrollBlocked stops all touch scrolling in nested mode, and
 * touching records whether a finger is down.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private ScrollRunnable scroller = new ScrollRunnable(this);
    boolean scrollBlocked = false;
    ScrollListener scrollListener = null;
    private ScrollCallback scrollCallback = null;
    /**
     * Pixel offset of the band's lower edge; the default 200 gives threshold / 2 = 100 as the
     * point that decides which way a release snaps.
     */
    int threshold = 200;
    private boolean nestedMode = false;
    private boolean touching = false;
    int lastScrollY;
    private View.OnTouchListener touchListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static void resetLastScrollY(CustomScrollView view) {
        view.lastScrollY = 0;
    }

    /**
     * The distance is passed as current minus target, the same sign the release snap uses: from 80
     * to 0 that is 80, and from 150 to 200 it is -50. lastScrollY is saved before the move starts.
     */
    public final void animateScrollTo(int pos) {
        this.lastScrollY = getScrollY();
        this.scroller.scrollBy(-(pos - this.lastScrollY));
    }

    public final void setScrollCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.touchListener != null) {
            this.touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.scrollCallback != null) {
            // This passes the scroll offset, like the other calls.
            this.scrollCallback.onScroll(getScrollY());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.scrollCallback != null) {
            this.scrollCallback.onScroll(getScrollY());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.nestedMode) {
            // Offsets are reported while a finger is down, while blocked, or beyond threshold; a
            // negative t is reported as 0.
            if (this.touching || this.scrollBlocked || t > this.threshold) {
                if (this.scrollCallback != null) {
                    if (t < 0) {
                        t = 0;
                    }
                    this.scrollCallback.onScroll(t);
                }
            } else {
                // Any other offset inside the band is forced to threshold + 1; that scroll
                // re-enters this method with t above threshold and takes the report branch.
                scrollTo(0, this.threshold + 1);
            }
        } else if (this.scrollCallback != null) {
            this.scrollCallback.onScroll(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.nestedMode) {
            if (this.scrollBlocked) {
                // Consuming the event without calling super keeps the view from scrolling under
                // the finger.
                return true;
            }
            switch (ev.getAction()) {
                // Actions 0, 1, 2 and 3 are MotionEvent's DOWN, UP, MOVE and CANCEL; DOWN and MOVE
                // report the offset and mark touching.
                case 0:
                    if (this.scrollCallback != null) {
                        this.scrollCallback.onScroll(getScrollY());
                    }
                    this.touching = true;
                    break;
                case 1:
                case 3:
                    // With threshold 200, a release at 80 is at most 100 and gets scrollBy(80),
                    // the call animateScrollTo(0) would make; a release at 150 gets scrollBy(-50),
                    // as animateScrollTo(200) would.
                    if (getScrollY() < this.threshold && !this.scrollBlocked) {
                        int mid = this.threshold / 2;
                        if (getScrollY() <= mid) {
                            this.lastScrollY = getScrollY();
                            this.scroller.scrollBy(getScrollY());
                        } else {
                            this.lastScrollY = getScrollY();
                            this.scroller.scrollBy(-(this.threshold - getScrollY()));
                        }
                        // Returning false skips super, so no fling starts from this release, and
                        // touching is not cleared here.
                        return false;
                    }
                    if (this.scrollCallback != null) {
                        this.scrollCallback.onScroll(getScrollY());
                    }
                    this.touching = false;
                    break;
                case 2:
                    if (this.scrollCallback != null) {
                        this.scrollCallback.onScroll(getScrollY());
                    }
                    this.touching = true;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
