/*
 * Fling listener the list builds only in mode 0. While a floating copy exists, it reads the list's
 * shared hit rect, source position and remove listener. It removes the item through the same steps
 * as a swipe drop: drop the copy, notify, then rebuild the item views.
 */
package com.obvalin.feiliao.ui.extview;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class TouchInterceptorGestureListener extends GestureDetector.SimpleOnGestureListener {
	TouchInterceptorGestureListener(TouchInterceptor interceptor) {
		touchInterceptor = interceptor;
	}
	
	/**
	 * 滑动删除：向右快速滑过拖拽项的三分之二时删除该项
	 */
	@Override
	public final boolean onFling(MotionEvent startEvent, MotionEvent event,
			float velocityX, float velocityY) {
		boolean handled;
		if (touchInterceptor.dragView != null) {
			if (velocityX > 1000F) {
				Rect rect = touchInterceptor.hitRect;
				touchInterceptor.dragView.getDrawingRect(rect);
				// E.g. with a right edge of 480, the fling must end past x 320.
				if (event.getX() > (2 * rect.right) / 3) {
					touchInterceptor.removeDragView();
					touchInterceptor.removeListener.onRemove(touchInterceptor.sourcePosition);
					touchInterceptor.updateChildHeights(true);
				}
			}
			// Any fling while a copy exists counts as handled, even if nothing is removed.
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	private TouchInterceptor touchInterceptor;
}
