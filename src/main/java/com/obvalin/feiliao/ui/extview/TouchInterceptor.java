/*
 * List view that lets the user grab an item by its handle, drag a floating copy of it, and drop it
 * to reorder or remove. On a down event near the handle, onInterceptTouchEvent puts a bitmap of
 * the item into a window above the list. onTouchEvent then moves that window, works out the target
 * position, resizes items to open a gap and auto-scrolls near the edges. On release it calls the
 * move or remove listener and restores item heights. No drag starts unless a drag or move listener
 * is set.
 */
package com.obvalin.feiliao.ui.extview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvalin.felio.R;

public class TouchInterceptor extends ListView {
    /**
     * True once a floating copy has been created; the release branch checks it.
     */
    private boolean dragging = false;

    private Bitmap dragBitmap;

    /**
     * Adapter position where the item would land; it starts at the grabbed item and follows the
     * finger.
     */
    private int dragItemPosition;

    private int dragPoint; // at what offset inside the item did the user grab it

    private int dragOffsetTop;	// the difference between the real top of the dragging view and the touch point

    private WindowManager windowManager;

    private WindowManager.LayoutParams dragParams;

    ImageView dragView;

    private GestureDetector gestureDetector;

    private int upperScrollBound;	// the distance in pixels from the top of the list where scrolling up should occur

    private int lowerScrollBound;	// the distance in pixels from the bottom of the list where scrolling down should occur

    private int listHeight;

    private final int touchSlop;
   
    /**
     * Adapter position of the grabbed item, fixed for the whole drag and passed as the from
     * position to both listeners.
     */
    int sourcePosition;
    
    private DragListener dragListener;

    private OnItemMoveListener moveListener;
    
    OnItemRemoveListener removeListener;
    
    /**
     * Resting item height; expandedHeight is the height of the item that opens the gap at the drop
     * point.
     */
    private int normalHeight;

    private int expandedHeight;

    /**
     * Each item's handle is looked up by this id on down, so setDragHandleId has to be called
     * before any drag can start.
     */
    private int dragHandleId;

    /**
     * Of the two modes, only 0 builds the fling detector and only 1 removes on a far-right drop.
     */
    private int dragMode = -1;

    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 1: 滑动删除模式
        dragMode = 1;
        
        // The slop widens the initial auto-scroll bounds around the grab point, so scrolling does
        // not start the moment an item is grabbed.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
 
        Resources res = getResources();
        normalHeight = res.getDimensionPixelSize(R.dimen.normal_height);
        expandedHeight = res.getDimensionPixelSize(R.dimen.expanded_height);
    }

    /**
     * 恢复listview每个item的高度和可见性
     * @param copyChildHeight 为true时先重新设置adapter并保持滚动位置
     */
    void updateChildHeights(boolean copyChildHeight) {
        int child_counter = 0;

        // Walks the children until getChildAt returns null. At that point it may reset the
        // adapter, lays the list out again, and stops only if there is still no child at that
        // index.
        while (true) {
            View child = getChildAt(child_counter);
            if (child == null) {
                // Setting the adapter again rebuilds the item views; the first visible position
                // and its top are saved and restored so the list does not jump.
                if (copyChildHeight) {
                    int firstVisibleItem = getFirstVisiblePosition();
                    int top = getChildAt(0).getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(firstVisibleItem, top);
                }

                // Layout may add children at the current index, in which case the loop carries on
                // with them.
                layoutChildren();

                child = getChildAt(child_counter);
                if (child == null) {
                    return;
                }
            }
            // Child height.
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Every child gets normalHeight and visibility back, undoing the gap and the hidden
            // source item left by the drag.
            params.height = normalHeight;
            // Show children.
            child.setLayoutParams(params);
            child.setVisibility(View.VISIBLE);
            child_counter++;
        }
    }

    /**
     * 移除dragView
     */
    final void removeDragView() {
        // Each part is cleared only if present, so this can run both before a new drag and on
        // release.
        if (dragView != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService("window");
            wm.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    /**
     * 设置ID
     */
    public final void setDragHandleId() {
        // Always uses the same fixed resource id; there is no parameter.
        dragHandleId = R.id.item_emoticon_arrow;
    }

    public final void setMoveListener(OnItemMoveListener listener) {
        moveListener = listener;
    }
    
    public final void setRemoveListener(OnItemRemoveListener removeListener){
    	this.removeListener = removeListener;
    }

    
    /**
     * 在拖拽手柄上按下时创建拖拽浮层
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {

        // Built lazily on the first intercepted event, and only when a remove listener is set and
        // the mode is 0.
        if (removeListener != null && gestureDetector == null) {
            if (dragMode == 0) {
                gestureDetector = new GestureDetector(getContext(),
                        new TouchInterceptorGestureListener(this));
            }
        }
        
        if ((dragListener != null || moveListener != null)) {
            int action = ev.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // A down outside any item falls through to normal ListView handling.
                int itemnum = pointToPosition(x, y);
                if (itemnum == AdapterView.INVALID_POSITION) {
                    break;
                }
                ViewGroup item = (ViewGroup) getChildAt(itemnum - getFirstVisiblePosition());
                // dragPoint is the finger's offset inside the item, and dragOffsetTop converts
                // list coordinates to screen coordinates. E.g. item top 200, y 230 and raw y 530
                // give dragPoint 30 and offset 300, so the window's y is 230 - 30 + 300 = 500, the
                // item's top on screen.
                dragPoint = y - item.getTop();
                dragOffsetTop = ((int) ev.getRawY()) - y;
                View dragHandle = item.findViewById(dragHandleId);
                dragHandle.getDrawingRect(hitRect);
                // The grab zone is the handle's horizontal extent widened by 20 px on each side;
                // the vertical position is not checked.
                if (x > dragHandle.getLeft() - 20
                        && x < dragHandle.getRight() + 20) {
                    item.setDrawingCacheEnabled(true);
                    // Copy the drawing cache bitmap
                    Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
                    item.setDrawingCacheEnabled(false);
                    // Clears any floating copy left from an earlier drag before making a new one.
                    removeDragView();
                    dragParams = new WindowManager.LayoutParams();
                    dragParams.gravity = Gravity.TOP;
                    dragParams.x = 0;
                    dragParams.y = y - dragPoint + dragOffsetTop;
					dragParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					dragParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The window is neither focusable nor touchable, so touch events keep going to
                    // the list.
                    dragParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                    dragParams.format = PixelFormat.TRANSLUCENT;
                    dragParams.windowAnimations = 0;


                    ImageView imageView = new ImageView(getContext());
                    // Background the size of the item, filled with the drag colour, with the
                    // delete icon at its right edge and centred vertically; the item image is
                    // drawn over it.
                    Bitmap bg_new = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(bg_new);
                    canvas.drawColor(getContext().getResources().getColor(R.color.drag_background));
 
                    Bitmap mp_delbtn = BitmapFactory.decodeResource(getResources(), R.drawable.item_emoticon_del);
                    canvas.drawBitmap(mp_delbtn, bg_new.getWidth() - mp_delbtn.getWidth(), (bg_new.getHeight() - mp_delbtn.getHeight()) / 2, null);
                    
                    mp_delbtn.recycle();
 
                    imageView.setBackgroundDrawable(new BitmapDrawable(bg_new));
                    imageView.setImageBitmap(bitmap);

                    dragBitmap = bitmap;

                    // Kept so later move events can update the same window.
                    windowManager = (WindowManager) getContext().getSystemService("window");
                    windowManager.addView(imageView, dragParams);

                    dragView = imageView;
                    dragging = true;

                    dragItemPosition = itemnum;

                    // Target and source both start at the grabbed item.
                    sourcePosition = dragItemPosition;
                    listHeight = getHeight();
                    int touchSlop = this.touchSlop;
                    // Auto-scroll starts above the lesser of the grab point minus slop and a third
                    // of the height, and below the greater of the grab point plus slop and two
                    // thirds. E.g. height 900, slop 16 and y 100 give upper min(84, 300) = 84 and
                    // lower max(116, 600) = 600.
                    upperScrollBound = Math.min(y - touchSlop, listHeight / 3);
                    lowerScrollBound  = Math.max(y + touchSlop, listHeight * 2 /3);

                    // Starting a drag returns without calling the superclass.
                    return false;
                }
                // A down on an item but away from its handle clears dragView, so onTouchEvent
                // treats the gesture as a normal list touch.
                dragView = null;
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    Rect hitRect = new Rect();
    
    /**
     * 拖拽过程中更新浮层、各项高度和滚动
     * @param ev
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // When built, the fling detector sees every event first and may remove the item on a fast
        // right fling.
        if (gestureDetector != null) {
        	gestureDetector.onTouchEvent(ev);
        }
        
        // Drag handling runs only while a floating copy exists; otherwise the list behaves as
        // usual.
        if ((dragListener != null || moveListener != null) && dragView != null) {
            int action = ev.getAction(); 
            switch (action) {
            
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The copy's bounds are read before removal, since removeDragView clears dragView.
                Rect r = hitRect;
                dragView.getDrawingRect(r);
                removeDragView();
                if (dragging){
                    // In swipe mode, a release past three quarters of the copy's right edge
                    // removes the source item and rebuilds the item views; e.g. with a right edge
                    // of 480, x must exceed 360.
                    if(dragMode == 1 && ev.getX() > r.right * 3 / 4){
                        if (removeListener != null) {
                            removeListener.onRemove(sourcePosition);
                        }
                        updateChildHeights(true);
                    }else if (moveListener != null && dragItemPosition >= 0 && dragItemPosition < getCount()) {
                        moveListener.onMove(sourcePosition, dragItemPosition);
                        updateChildHeights(false);
                    }else{
                        updateChildHeights(false);
                    }
                }else{
                    if (moveListener != null && dragItemPosition >= 0 && dragItemPosition < getCount()) {
                        moveListener.onMove(sourcePosition, dragItemPosition);
                    }                    
                    updateChildHeights(false);
                }
                break;
            }

            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE: {

                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int itemnum;

                // In swipe mode the copy fades once the finger passes half its width, reaching 0
                // at its right edge; e.g. width 400 and x 300 give (400 - 300) / 200 = 0.5.
                if (dragMode == 1 && dragging){
                    int itemWidth = dragView.getWidth();
                    float alpha = (x > itemWidth / 2) ? (float) (itemWidth - x) / (itemWidth / 2) : 1.0f;
                    dragParams.alpha = alpha;
                }
                
                // Keeps the grab point of the floating copy under the finger.
                dragParams.y = y - dragPoint + dragOffsetTop;
                windowManager.updateViewLayout(dragView, dragParams);

                int adjusted_y;	// this is the y coordinate of the dragged item position adjusted for the touch coordinate
                adjusted_y = (int) (y - dragPoint - 32);

                Rect r = hitRect;

                itemnum = -1;
                int count = getChildCount();
                // Searches the visible children from the bottom for one whose hit rect contains
                // the probe point at x 0.
                for (int i = count - 1; i >= 0; i--) {
                    final View child = getChildAt(i);
                    child.getHitRect(r);
                    if (r.contains(0, adjusted_y)){
                        itemnum = getFirstVisiblePosition() + i;
                        break;
                    }
                }

                if (itemnum >= 0) {	// 微调目标位置
                    // Either way, the child expanded below ends up one after the probed item. With
                    // source 5 and first visible 0, a hit on 3 gives target 4 and child 4, and a
                    // hit on 7 gives target 7 and child 8.
                    if (itemnum <= sourcePosition){
                        itemnum += 1;
                    }
                }else if (adjusted_y < 0){
                    // A miss above the list top targets position 0; a miss below leaves -1 and
                    // skips the update.
                    itemnum = 0;
                }

                if (itemnum >= 0) {
                    // Heights are recomputed on the first down and whenever the target changes,
                    // not on every move.
                    if ((action == MotionEvent.ACTION_DOWN) || (itemnum != dragItemPosition)) {
                        
                        if (dragListener != null){
                            DragListener listener = dragListener;
                            final int itempos = dragItemPosition;
                        }
                        
                        dragItemPosition = itemnum;
                        itemnum = dragItemPosition - getFirstVisiblePosition();

                        if (dragItemPosition > sourcePosition){
                            itemnum += 1;
                        }

                        // View of the source item, or null once it has scrolled out of view.
                        View moveitem = getChildAt(sourcePosition - getFirstVisiblePosition());

                        // 调整各项的高度和可见性
                        for (int item_counter=0; getChildAt(item_counter) != null; item_counter++){	
                            int newheight = normalHeight;
                            int vis = View.VISIBLE;
                            final View item = getChildAt(item_counter);

                            if (item.equals(moveitem)) {	// 如果存在拖拽的view
                                // Over its own slot the source keeps its height but is hidden;
                                // once the target moves away it shrinks to 1 px, so the only gap
                                // is at the target.
                                if (dragItemPosition == sourcePosition){
                                    vis = View.INVISIBLE;
                                } else {
                                    newheight = 1;
                                    vis = View.INVISIBLE;
                                }
                            } else if (item_counter == itemnum) {
                                // No gap is opened when the target is the last position.
                                if (dragItemPosition < getCount() - 1) {
                                    newheight = expandedHeight;
                                    vis = View.VISIBLE;
                                }
                            }
                            // 设置高度
                            ViewGroup.LayoutParams params = item.getLayoutParams();
                            params.height = newheight;
                            item.setLayoutParams(params);
                            item.setVisibility(vis);	// 再次渲染项目
                        }
                    }

                    // Once the finger leaves the zone around the grab point, the bounds fall back
                    // to the fixed thirds, so the slop widening only lasts until then.
                    if (y >= (listHeight / 3)) {
                        upperScrollBound = (listHeight / 3);
                    }
                    if (y <= (listHeight * 2 / 3)) {
                        lowerScrollBound = listHeight * 2 / 3;
                    }

                    int scrollspeed = 0;
                    // Scroll step is 4 px per event inside the edge band and 16 px past the
                    // midpoint between the bound and the edge; negative scrolls up. E.g. height
                    // 900 and lower bound 600: y 700 gives 4, and y 800, which is past 750, gives
                    // 16.
                    if (y > lowerScrollBound) {
                        scrollspeed = y > (lowerScrollBound + listHeight) / 2 ? 16 : 4;
                    } else if (y < upperScrollBound) {
                        scrollspeed = y < upperScrollBound / 2 ? -16 : -4;
                    }

                    if (scrollspeed != 0) {
                        // Scrolls by moving the item at the list's vertical centre; if the centre
                        // falls on a divider, it probes 64 px plus the divider height further
                        // down.
                        int pos = pointToPosition(0, listHeight / 2);
                        if (pos == ListView.INVALID_POSITION) {
                            pos = pointToPosition(0, (listHeight / 2) + getDividerHeight() + 64);
                        }
                        View v = getChildAt(pos - getFirstVisiblePosition());
                        if (v != null) {
                            // Moving that item's top up by the step scrolls the content; e.g. top
                            // 400 and step 16 give 384.
                            int newpos = v.getTop() - scrollspeed;
                            setSelectionFromTop(pos, newpos);
                        }
                    }
                }
                break;
            }
            }
            // Every event during a drag is consumed without calling the superclass, so the list
            // itself neither scrolls nor clicks.
            return true;
        }

        return super.onTouchEvent(ev);

    }
}
