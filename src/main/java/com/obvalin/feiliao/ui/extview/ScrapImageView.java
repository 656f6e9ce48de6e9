/*
 * Text view that, when enabled, records finger strokes as a smoothed path and draws them onto a
 * bitmap that is painted over the text. A stroke starts on down. On move it grows by quadratic
 * curves once the finger has moved at least touchTolerance on either axis. On up it is finished
 * with a line, drawn into the bitmap and cleared. While disabled, every touch is swallowed without
 * drawing.
 */
package com.obvalin.feiliao.ui.extview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 启用时随触摸轨迹在位图上绘制路径的TextView
 * 
 */
public class ScrapImageView extends TextView {
	private Paint paint;
	private Bitmap bitmap;
	private Canvas canvas;
	private Path path;
	private float lastX;
	private float lastY;

	private boolean enabled = false;
	private float touchTolerance;

	public ScrapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrapImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (enabled) {
			this.canvas.drawPath(path, paint);
			canvas.drawBitmap(bitmap, 0, 0, null);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!enabled)
			return true;

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();

			path.reset();

			path.moveTo(x, y);
			lastX = x;
			lastY = y;

			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			x = event.getX();
			y = event.getY();

			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);

			if (dx >= touchTolerance || dy >= touchTolerance) {
				// Curves to the midpoint between the last and current points, with the last point
				// as the control point, which smooths the stroke.
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
			}

			invalidate();

			break;
		case MotionEvent.ACTION_UP:
			float x1 = event.getX();
			float y1 = event.getY();

			path.lineTo(x1, y1);
			canvas.drawPath(path, paint);

			path.reset();
			invalidate();
			break;

		}

		return true;
	}

}
