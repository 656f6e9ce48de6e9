/*
 * RelativeLayout that calls an optional ReadyCallback after each of its own measure and layout
 * passes. Users can react once sizes and positions are set without adding tree observers.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    /**
     * Null means no callback; set or cleared through setLayoutListener.
     */
    private ReadyCallback layoutListener = null;
    
    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set the listener, called after each measure and layout pass.
     * @param listener ReadyCallback
     */
    public final void setLayoutListener(ReadyCallback listener) {
        layoutListener = listener;
    }

    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        super.onLayout(change, l, t, r, b);

        // The callback runs after super.onLayout, so child positions are already assigned.
        if (layoutListener != null) {
            layoutListener.onReady();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measuring can happen several times per layout, so onReady may fire repeatedly, including
        // before any layout pass; the callback must tolerate repeats.
        if (layoutListener != null) {
            layoutListener.onReady();
        }
    }
}
