/*
 * A horizontal paging gallery that cycles three GalleryPage views as a ring. index names the ring
 * slot on screen, position names the adapter item it shows, and the two neighbouring slots hold
 * the items before and after it. Touches go through a gesture detector and touch handler that mark
 * a fling. On release, handleTouch turns the page's scroll offset into a direction, and
 * scrollToTarget moves to the neighbouring slot, refills the far slot, animates and reports the
 * new position. With looping on, positions wrap between the last item and the first.
 */
package com.obvalin.feiliao.ui.extview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.List;

public class FlingGallery extends FrameLayout {

  private final int minDistance = 120;

  private final int flingVelocity = 250;

  private final int animationDuration = 400;

  int scrollDuration = 500;

  /**
   * This is the share of the width that a released fling's scroll offset must reach to change
   * page. At 0.5 on a 480-pixel view that is 240 pixels.
   */
  private float flingRatio = 0.5f;

  /**
   * When true, the previous item of the first is the last and the next item of the last is the
   * first. stopLoop turns this off.
   */
  boolean looping = true;

  private Marker flingListener;

  private boolean firstLayout = true;

  private int scrollStep = 1;

  float lastOffset = 0.0f;
  
  boolean animating = false;
  
  private TouchHandler touchHandler;


  private OnPageSelectedListener scrollListener;

  public FlingGallery(Context context) {
    super(context);
    init(context);
  }

  public FlingGallery(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  List items;

  Adapter adapter;

  Context context;

  GalleryPage[] views;

  /**
   * This extra spacing is added to width when getViewOffset places the neighbouring pages.
   */
  int offset = 0;

  int width = 0;

  GestureDetector detector;
  
  private FlingGalleryAnimation scroller;

  Interpolator interpolator;

  boolean flingLeft = false;

  boolean flingRight = false;

  /**
   * lockNextTap sets this, and dispatchTouchEvent clears it whenever the touch handler takes an
   * event.
   */
  boolean consumed = false;

  float dragOffset = 0.0f;

  /**
   * A positive value steps to the previous position, a negative one to the next, and zero keeps
   * the current page. scrollToTarget resets it to zero.
   */
  int direction = 0;

  int position = 0;

  /**
   * The ring slot, 0 to 2, of the page on screen.
   */
  int index = 0;

  long startTime = 0;

  // horizontal offset of a page relative to the page shown at relativeNumber
  int getViewOffset(int viewNumber, int relativeNumber) {
    // With width 480, offset 0 and relativeNumber 1, slot 0 (the left neighbour) gets 480, slot 2
    // gets -480 and slot 1 itself gets 0.
    int offsetWidth = width + offset;

    if (viewNumber != getLeftRingIndex(relativeNumber)) {
      if (viewNumber == getRightRingIndex(relativeNumber)) {
        offsetWidth *= -1;
      } else {
        offsetWidth = 0;
      }
    }

    return offsetWidth;
  }

  void resetDirection() {
    direction = 0;
  }

  void markFlingLeft() {
    flingLeft = true;
  }

  void markFlingRight() {
    flingRight = true;
  }

  public static int zeroIndex() {
    return 0;
  }

  /**
   * Without looping, the previous of the first item is the out-of-range position -1. With looping
   * and five items, 0 gives 4.
   */
  private int getPrevIndex(int index) {
    int prev = index - 1;

    if (prev < 0) {
      prev = -1;

      if (looping) {
        prev = getLastIndex();
      }
    }

    return prev;
  }

  /**
   * This mirrors getPrevIndex. With five items, the last index 4 gives 5 when not looping and 0
   * when looping.
   */
  private int getNextIndex(int index) {
    int next = index + 1;

    if (next > getLastIndex()) {
      next = getLastIndex() + 1;

      if (looping) {
        next = zeroIndex();
      }
    }

    return next;
  }

  /**
   * Ring slots wrap around 0 to 2, so left of 0 is 2 and right of 2 is 0.
   */
  static int getLeftRingIndex(int index) {
    int left = index == 0 ? 2 : index - 1;

    return left;
  }

  static int getRightRingIndex(int index) {
    int right = index == 2 ? 0 : index + 1;

    return right;
  }

  /**
   * An adapter takes precedence over the items list, and with neither the count is 0.
   */
  private int getCount() {
    if (adapter != null) {
      return adapter.getCount();
    } else {
      if (items == null) {
        return 0;
      } else {
        return items.size();
      }
    }
  }

  /**
   * This builds the three-slot ring plus the scroll animation, gesture detector, decelerating
   * interpolator and touch handlers. Both constructors call it before the view is used.
   */
  private void init(Context context) {

    this.context = context;

    views = new GalleryPage[3];
    views[0] = new GalleryPage(this, 0, this);
    views[1] = new GalleryPage(this, 1, this);
    views[2] = new GalleryPage(this, 2, this);

    this.scroller = new FlingGalleryAnimation(this);

    detector = new GestureDetector(new FlingGalleryGestureListener(this));

    interpolator = AnimationUtils.loadInterpolator(this.context, android.R.anim.decelerate_interpolator);
    
    
    touchHandler = new FlingGalleryTouchHandler(this);
    

    setOnTouchListener(new FlingGalleryOnTouchListener(this));

  }
  
  /**
   * This moves one page by direction, then animates and reports. Example with five looping items
   * at position 0 in slot 0 and direction 1: slot 2 becomes current with position 4, and slot 1 is
   * refilled with position 3 so the new left neighbour is ready.
   */
  private void scrollToTarget() {

    // Nothing moves unless firstLayout is true.
    if (firstLayout) {
      int viewIndex = index;
      int reloadView = 0;
      int viewPos = 0;

      flingLeft = false;
      flingRight = false;

      // At the first item without looping the page stays put, but the scroller still runs, which
      // brings the dragged page back to rest.
      if (direction > 0) {
        if (this.position > 0 || looping) {
          viewIndex = getLeftRingIndex(index);
          this.position = getPrevIndex(this.position);
          reloadView = getRightRingIndex(index);
          viewPos = getPrevIndex(this.position);
        }
      }

      if (direction < 0) {
        // At the last item without looping the page likewise stays, and only the return animation
        // runs.
        if (this.position < getLastIndex() || looping) {
          viewIndex = getRightRingIndex(index);
          this.position = getNextIndex(this.position);
          reloadView = getLeftRingIndex(index);
          viewPos = getNextIndex(this.position);
        } else if (this.position == getLastIndex() && flingListener != null) {
          // already at the last page: nothing to load
        }
      }

      // set next item in scroller
      if (viewIndex != index) {
        index = viewIndex;
        // The slot left behind on the far side is refilled, so the ring again holds the previous,
        // current and next items.
        views[reloadView].setPageContent(viewPos);
      }

      // start the scroller

      views[index].requestContentFocus();

      // The animation runs even when the page did not change, so a short drag snaps back.
      scroller.startScroll(index);
      startAnimation(scroller);

      // Clearing direction stops a later release without a clear direction from repeating this
      // move.
      direction = 0;

      if (scrollListener != null) {
        scrollListener.onPageSelected(this.position);
      }
    }
  }

  public final void lockNextTap() {
    consumed = true;
  }

  /**
   * This resets to the first item: slot 0 shows position 0, slot 1 the next and slot 2 the
   * previous, for example 0, 1 and 4 for five looping items.
   */
  public final void setAdapter(Adapter adapter) {
    this.adapter = adapter;
    position = zeroIndex();
    index = zeroIndex();
    views[0].setPageContent(position);
    views[1].setPageContent(getNextIndex(position));
    views[2].setPageContent(getPrevIndex(position));

    views[0].scrollToPage(0, index);
    views[1].scrollToPage(0, index);
    views[2].scrollToPage(0, index);
  }

  public final void setOnScrollListener(OnPageSelectedListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  public final void setOnFlingListener(Marker scrollListener) {
    this.flingListener = scrollListener;
  }

  public final boolean handleTouch(MotionEvent event) {
    boolean handled = detector.onTouchEvent(event);

    // A page change is decided only on release, and only when the gesture listener marked a fling.
    if (MotionEvent.ACTION_UP == event.getAction()) {
      lastOffset = 0.0f;

      if (flingLeft || flingRight) {
        float offsetRatio;

          offsetRatio = width * flingRatio;

        // widthLimit is width times (1 - flingRatio), which is 240 for a 480-pixel view. An offset
        // of -240 or less sets direction 1 and 240 or more sets -1. Anything between leaves
        // direction at zero, so the page snaps back.
        int widthLimit = width - (int) offsetRatio;

          int offset = views[index].getScrollOffset();

        if (offset <= (widthLimit * -1)) {
          direction = 1;
        }

        if (offset >= widthLimit) {
          direction = -1;
        }

        scrollToTarget();
      }
    }

    return handled;
  }

  /**
   * This turns off wrapping. At either end it refills the neighbour that had wrapped around with
   * -1 or the item count, which are the values getPrevIndex and getNextIndex now return.
   */
  public final void stopLoop() {
    if (looping) {
      looping = false;

      if (position == zeroIndex()) {
        views[getLeftRingIndex(index)].setPageContent(getPrevIndex(position));
      }

      if (position == getLastIndex()) {
        views[getRightRingIndex(index)].setPageContent(getNextIndex(position));
      }
    }
  }

  /**
   * This returns 0 for an empty gallery as well as for a single item.
   */
  public final int getLastIndex() {
    if (getCount() == 0)
      return 0;
    return getCount() - 1;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // When the touch handler takes an event, it is consumed here and the next-tap lock is cleared.
    if (this.touchHandler != null && this.touchHandler.handleTouch(ev)) {
      if (this.scrollListener != null) {
      }
      this.consumed = false;
      return true;
    }
    // While the scroll animation is running, events are swallowed so children get no taps
    // mid-scroll.
    if (scroller.hasEnded() || !scroller.hasStarted()) {
      return super.dispatchTouchEvent(ev);
    } else {
      return true;
    }
  }

  public final int getCurrentIndex() {
    return position;
  }

  public final void showNext() {
    direction = 1;

    scrollToTarget();
  }

  public final void showPrevious() {

    direction = -1;

    scrollToTarget();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // DPAD_LEFT calls showNext and DPAD_RIGHT calls showPrevious. Both are reported as handled,
    // and other keys go to the superclass.
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_LEFT: {

        showNext();
        break;
      }
      case KeyEvent.KEYCODE_DPAD_RIGHT: {

        showPrevious();
        break;
      }
      default:
        return super.onKeyDown(keyCode, event);
    }

    return true;

  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // width is refreshed on every layout because fling limits and page offsets depend on it. The
    // pages are re-placed only when the bounds changed.
    width = r - l;

    if (changed) {
      views[0].scrollToPage(0, index);
      views[1].scrollToPage(0, index);
      views[2].scrollToPage(0, index);
    }
  }

}
