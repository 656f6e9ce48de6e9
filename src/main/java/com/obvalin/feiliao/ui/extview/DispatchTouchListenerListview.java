/*
 * A ListView that lets an outside OnTouchListener see every touch event before normal dispatch.
 * The listener's return value is ignored, so it can watch events but never stop the list from
 * handling them.
 */
package com.obvalin.feiliao.ui.extview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DispatchTouchListenerListview extends ListView{
	public DispatchTouchListenerListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public DispatchTouchListenerListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
    public DispatchTouchListenerListview(Context context) {
        super(context);
    }	
	
	View.OnTouchListener touchListener;
	
	public final void setDispatchTouchListener(View.OnTouchListener listener){
		touchListener = listener;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = false;
		if(touchListener!=null){
			// The listener sees the event first, then the list dispatches it as usual, and the
			// list's result is what gets returned.
			touchListener.onTouch(this, event);result = super.dispatchTouchEvent(event);
		}else{
			result = super.dispatchTouchEvent(event);
		}
		return result;
	}
	

}
