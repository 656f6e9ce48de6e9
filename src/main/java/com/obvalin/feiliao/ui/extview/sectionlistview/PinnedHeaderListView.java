package com.obvalin.feiliao.ui.extview.sectionlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可固定头部的 ListView。
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Asked for fresh data when the list is pulled down from its top (more is then false).
     */
    public interface OnRefreshListener {
        void onListRefresh(boolean more);
    }

    /**
     * 构造器。
     * 
     * @param context Context.
     */
    public PinnedHeaderListView(Context context) {
        super(context);
    }

    /**
     * 构造器。
     * 
     * @param context Context.
     * @param attrs AttributeSet.
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造器。
     * 
     * @param context Context.
     * @param attrs AttributeSet.
     * @param defStyle int.
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); 
    }
    
    /**
     * 注册监听器。
     * 
     * @param listener View.OnTouchListener.
     */
    public final void setHeaderTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }
    
    /**
     * 注册下拉刷新监听器。
     * 
     * @param listener OnRefreshListener.
     */
    public final void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 注册 Header。
     * 
     * @param view View.
     */
    public final void setPinnedHeader(View view) {
        // A non-null header turns off the fading edge. A layout is requested either way.
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }
    
    /**
     * 设置 Header 是否可用。
     * 
     * @param val Boolean.
     */
    public final void setHeaderEnabled(boolean val) {
        headerEnabled = val;
    }
    
    /**
     * 返回 header 是否可用。
     * 
     * @return Boolean.
     */
    public final boolean isHeaderEnabled() {
        return headerEnabled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the list children, so it sits on top of them.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * If the touch listener returns true, it takes the event and the list never sees it. With no
     * listener, every event goes to the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = touchListener != null ? touchListener.onTouch(this, event) : false;

        if (!ret) {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A drag that starts and ends with the first row at the top, and ends more than a fifth of
        // the list's height lower, is a pull-to-refresh.
        if (refreshListener != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (pullStartY >= 0 && isAtTop() && ev.getY() - pullStartY > getHeight() / 5) {
                    refreshListener.onListRefresh(false);
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
            default:
                break;
            }
        }

        // Any exception from the list's own handling is swallowed, and the event then counts as
        // consumed.
        boolean ret = true;

        try {
            ret = super.onTouchEvent(ev);
        } catch (Exception e) {
        }

        return ret;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // A non-null adapter must implement SectionHeaderAdapter, or this cast throws
        // ClassCastException.
        sectionAdapter = (SectionHeaderAdapter) adapter;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener);
    }

    /**
     * True when the first row is shown and not scrolled up, or the list is empty.
     */
    private boolean isAtTop() {
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    public static void clearHeaderState() {}

    public static void updateHeaderState() {}

    private View headerView; // Header view;
    private SectionHeaderAdapter sectionAdapter; // Adapter;
    private boolean headerVisible; // header 是否可见;
    private boolean headerEnabled = false; // header 是否可用;

    View.OnTouchListener touchListener;
    private OnRefreshListener refreshListener; // 下拉刷新监听器;
    private float pullStartY = -1; // 下拉起点, -1 表示无;
}
