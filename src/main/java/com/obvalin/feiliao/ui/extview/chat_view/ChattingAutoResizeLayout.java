/*
 * Measures how far the layout's height moved on each size change, in density-independent pixels,
 * and sorts that change into a code by sign and size. The constructor reads the screen density and
 * creates the list of heights that onSizeChanged checks. Classification runs only while a listener
 * is set.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that classifies its height changes when the soft keyboard shows or hides.
 */
public class ChattingAutoResizeLayout extends LinearLayout {
    
    /** The listener. */
    KeyboardChangeListener listener;
    
    /** The density. */
    float density;
    
    /** The keyboard heights. */
    List<Integer> keyboardHeights;
    
    /**
     * Instantiates a new chatting auto resize layout.
     *
     * @param context
     *        the context
     * @param attrs
     *        the attrs
     */
    public ChattingAutoResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns pixel deltas into dp, so the bands below mean the same size on any screen.
        density = context.getResources().getDisplayMetrics().density;
        keyboardHeights = new ArrayList<Integer>();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This default code stays when no band matches. For example, a shrink of exactly 60 dp
        // fails both the 41–59 and the 151–299 tests.
        int changeType = 0x0f00;
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            // Positive when the layout shrank. With density 2.0, oldh 1200 and h 700, this gives
            // 500 / 2 = 250 dp, which falls in the 150–300 band, so the code is 0x0f01.
            int dhDP = (int)((oldh - h) / density);
            if (dhDP > 0) {
                if (!keyboardHeights.contains(dhDP)) {
                    if (Math.abs(dhDP) > 40 && Math.abs(dhDP) < 60) {
                        changeType = 0x0f02;
                    }
                    else if (Math.abs(dhDP) > 150 && Math.abs(dhDP) < 300) {
                        changeType = 0x0f01;
                    }
                }
            }
            else {
                // Here dhDP is zero or negative, meaning the layout grew, and Math.abs maps growth
                // onto the same size bands.
                if (keyboardHeights.contains(dhDP)) {
                    changeType = 0xff00;
                }
                else if (Math.abs(dhDP) > 40 && Math.abs(dhDP) < 60) {
                    changeType = 0xff02;
                }
                else if (Math.abs(dhDP) > 150 && Math.abs(dhDP) < 300) {
                    changeType = 0xff01;
                }
                else if (Math.abs(dhDP) > 40 && Math.abs(dhDP) < 100) {
                    // Only 60 to 99 dp reach this branch, because 41–59 dp already matched the
                    // first band.
                    changeType = 0xff01;
                }
            }
            // the change is classified but not reported to the listener
            switch (changeType) {
                case 0x0f00:
                    break;

                case 0x0f01:
                    break;

                case 0x0f02:
                    break;

                case 0xff00:
                    break;

                case 0xff01:
                    break;

                case 0xff02:
                    break;

                default:
                    break;
            }
        }
    }
    
}
