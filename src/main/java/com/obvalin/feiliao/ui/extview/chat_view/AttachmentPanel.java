package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class AttachmentPanel.
 */
public class AttachmentPanel extends LinearLayout {
    
    /** The current grid. */
    GridView currentGrid;
    
    /** The items. */
    int[][] items;
    
    /** The page size. */
    int pageSize;
    
    /** The page count. */
    int pageCount;
    
    /** The item count. */
    int itemCount;
    
    int columnsPerPage;
    
    /** The index of the page shown. */
    int column;
    
    /** The gesture listener. */
    GestureDetector.SimpleOnGestureListener gestureListener = new AttachmentPanelFlingListener(this);
    
    AttachmentGridAdapter gridAdapter;
    
    /** The gesture detector. */
    GestureDetector gestureDetector;
    
    /** The context. */
    Context context;
    
    /** The inflater. */
    LayoutInflater inflater;
    
    /** The root view. */
    View rootView;
    
    /** The grid container. */
    ViewFlipper gridContainer;
    
    /** The navigator panel. */
    LinearLayout navigatorPanel;
    
    /** The nav dot. */
    ImageView navDot;
    
    /** The grid adapter helper. */
    GridAdapterHelper gridAdapterHelper;
    
    /** The attachments. */
    List attachments;
    
    /** The item click listener. */
    AdapterView.OnItemClickListener itemClickListener;
    
    /** The animation listener. */
    Animation.AnimationListener animationListener = new PageChangeAnimationListener(this);
    
    /** The item long click listener. */
    AdapterView.OnItemLongClickListener itemLongClickListener = new AttachmentLongClickConsumer(this);
    
    /**
     * Instantiates a new attachment panel.
     *
     * @param context the context
     */
    public AttachmentPanel(Context context) {
        this(context, null);
    }
    
    /**
     * Instantiates a new attachment panel.
     *
     * @param context the context
     * @param attrSet the attr set
     */
    public AttachmentPanel(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        gridAdapterHelper = new GridAdapterHelper();
        gestureDetector = new GestureDetector(this.context, gestureListener);
        rootView = inflater.inflate(R.layout.attachment_panel_layout, this);
        gridContainer = (ViewFlipper)rootView.findViewById(R.id.attachment_panel_grid_container);
        navigatorPanel = (LinearLayout)rootView.findViewById(R.id.attachment_panel_bottom_navigator);
        pageSize = 8;
    }
    
    /**
     * Gets the page rows.
     *
     * @param pageIndex the page index
     * @return the page rows
     */
    private int[][] getPageRows(int pageIndex) {
        // Page i covers items [i*pageSize, min((i+1)*pageSize, itemCount)). With 11 items and 8
        // per page, page 0 gets rows 0..7 and page 1 gets rows 8..10. The rows are the same arrays
        // held in items, not copies. pageIndex must be below pageCount, or rowSize goes negative.
        int startIndex = pageIndex * pageSize;
        int endIndex = Math.min(pageSize * (pageIndex + 1), itemCount);
        int rowSize = endIndex - startIndex;
        int[][] result = new int[rowSize][];
        for (int i = 0; i < result.length; i++) {
            result[i] = items[startIndex + i];
        }
        return result;
    }
    
    /**
     * Keeps each row of ResourceTable.attachmentPanelItems whose first element is not in excludeIds, in
     * table order. An empty list keeps every row; setAttachments turns a null list into an empty
     * one.
     */
    private static int[][] excludeItems(List<Integer> excludeIds) {
        int[][] total = ResourceTable.attachmentPanelItems;
        List<int[]> tmp = new ArrayList<int[]>();
        for (int i = 0; i < total.length; i++) {
            if (!excludeIds.contains(Integer.valueOf(total[i][0]))) {
                tmp.add(total[i]);
            }
        }
        
        // The result array is sized exactly to the rows kept.
        total = new int[tmp.size()][];
        
        for (int j = 0; j < tmp.size(); j++) {
            total[j] = tmp.get(j);
        }
        return total;
    }
    
    /**
     * Sets the on item click listener.
     *
     * @param itemClickListener the new on item click listener
     */
    public final void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        // Only grids already in the flipper get the listener, so this must run after
        // setAttachments has built the pages.
        this.itemClickListener = itemClickListener;
        for (int i = 0; i < gridContainer.getChildCount(); i++) {
            currentGrid = (GridView)gridContainer.getChildAt(i);
            currentGrid.setOnItemClickListener(this.itemClickListener);
        }
    }
    
    /**
     * Sets the attachments.
     *
     * @param attachments the new attachments
     */
    public final void setAttachments(List<Integer> attachments) {
        // Null means exclude nothing. The ids in this list are the rows removed from the panel.
        this.attachments = (attachments == null ? new ArrayList<Integer>() : attachments);
        items = excludeItems(this.attachments);
        itemCount = items.length;
        // Rounds up. 11 items give 1 + 1 = 2 pages, 16 give 2, and 0 give 0 pages with no grid.
        pageCount = itemCount / pageSize + (itemCount % pageSize > 0 ? 1 : 0);
        // Grids are appended to whatever the flipper already holds, so this is meant to run once
        // per panel.
        for (int i = 0; i < pageCount; i++) {
            currentGrid = (GridView)inflater.inflate(R.layout.attachment_grid_layout, null);
            int[][] pageRows = getPageRows(i);
            // Each page gets its own adapter. The gridAdapter field ends up holding only the last
            // page's adapter.
            gridAdapter = new AttachmentGridAdapter(this, pageRows);
            currentGrid.setAdapter(gridAdapter);
            currentGrid.setOnItemLongClickListener(itemLongClickListener);
            gridContainer.addView(currentGrid);
        }
        if (pageCount > 1) {
            // One LayoutParams object is shared by every dot, giving each 9dp of space on the left
            // and right.
            LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DensityUtil.dipToPx(context, 9.0f);
            layoutParams.rightMargin = DensityUtil.dipToPx(context, 9.0f);
            for (int i = 0; i < pageCount; i++) {
                navDot = new ImageView(context);
                navDot.setBackgroundResource(R.drawable.chat_bottom_navi_s);
                navigatorPanel.addView(navDot, layoutParams);
            }
            // Opens on the first page. Its dot gets the chat_bottom_navi_n background so it stands
            // apart from the others.
            gridContainer.setDisplayedChild(0);
            View firstChild = navigatorPanel.getChildAt(0);
            firstChild.setBackgroundResource(R.drawable.chat_bottom_navi_n);
            
        }
        else {
            // With one page or none there are no dots, and the navigator takes no space.
            navigatorPanel.setVisibility(GONE);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children always receive the event. The return value comes only from the gesture
        // detector, so a fling is still seen when a grid cell handles the touch.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }
}
