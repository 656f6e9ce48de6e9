/*
 * A GridView that offers each touch event to an outside OnTouchListener first. When that listener
 * returns true the event is consumed there, and the grid's own dispatch is skipped.
 */
package com.obvalin.feiliao.ui.extview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class DispathTouchListenerGridView extends GridView{
	public DispathTouchListenerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public DispathTouchListenerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
    public DispathTouchListenerGridView(Context context) {
        super(context);
    }	
	
	View.OnTouchListener touchListener;
	
	public final void setDispatchTouchListener(View.OnTouchListener listener){
		touchListener = listener;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(touchListener!=null){
			// A true result skips super, so neither the grid nor its children see that event.
			if(touchListener.onTouch(this, event)){
				return true;
			}else{
				return super.dispatchTouchEvent(event);
			}			
		}else{
			return super.dispatchTouchEvent(event);
		}		
	}
	

}
