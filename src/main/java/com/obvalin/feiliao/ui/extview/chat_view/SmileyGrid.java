package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.obvalin.feiliao.utils.system.DensityUtil;

/**
 * The Class SmileyGrid.
 */
public class SmileyGrid extends GridView {
    
    /** The context. */
    Context context;
    
    /** The item width. */
    int itemWidth;
    
    /** The item height. */
    int itemHeight;
    
    /**
     * 50dp in pixels, set only by the two-argument constructor; otherwise 0.
     */
    int horizontalSpacing;
    
    int verticalSpacing;
    
    /**
     * Instantiates a new smiley grid.
     *
     * @param context
     *        the context
     */
    public SmileyGrid(Context context) {
        super(context);
    }
    
    /**
     * Instantiates a new smiley grid.
     *
     * @param context
     *        the context
     * @param attrs
     *        the attrs
     */
    public SmileyGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        // Sizes are converted from dp to pixels for this display. The one- and three-argument
        // constructors leave all four at 0.
        itemWidth = DensityUtil.dipToPx(this.context, 32);
        itemHeight = DensityUtil.dipToPx(this.context, 32);

        horizontalSpacing = DensityUtil.dipToPx(this.context, 50);
        verticalSpacing = DensityUtil.dipToPx(this.context, 50);

    }
    
    /**
     * Instantiates a new smiley grid.
     *
     * @param context
     *        the context
     * @param attrs
     *        the attrs
     * @param defStyle
     *        the def style
     */
    public SmileyGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Passes touches through unchanged.
        return super.onTouchEvent(ev);
    }
    
}
