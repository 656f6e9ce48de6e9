/*
 * Plays a Movie, such as an animated GIF, by drawing the frame for the current time in onDraw and
 * then invalidating again. This keeps frames coming for as long as a movie is set and not paused.
 * Time is measured from the first draw. setMovie also switches the layer type on Honeycomb and
 * later, where that API exists.
 */
package com.obvalin.feiliao.ui.extview.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class CustomImageView extends View {
    public CustomImageView(Context context) {
        super(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void centerMovie() {
        gravity = Gravity.CENTER;
    }
    
    public final void setMovie(Movie movie) {
        this.movie = movie;
        
        // A set movie gets a software layer and a cleared one a hardware layer. Older platforms
        // skip this because they lack setLayerType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (movie == null) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final long now = android.os.SystemClock.uptimeMillis();

        // startTime is fixed at the first draw and never reset, so a newly set movie picks up at
        // the current point of the same clock.
        if (startTime == 0)
            startTime = now;
        
        if (movie != null && !paused) {
            int duration = movie.duration();

            // A zero duration would make the modulo below divide by zero, so 150 ms is used
            // instead. For example, 400 ms after the start gives relTime 400 % 150 = 100.
            if (duration == 0) {
                duration = 150;
            }
            
            final int relTime = (int) ((now - startTime) % duration);

            movie.setTime(relTime);

            int dx = 0;
            int dy = 0;

            switch (gravity) {
            case Gravity.NO_GRAVITY:
                break;
            case Gravity.CENTER:
                // For example, a 100-wide view and a 60-wide movie give dx = 20. A movie larger
                // than the view gives a negative offset.
                dx = (getWidth() - movie.width()) / 2;
                dy = (getHeight() - movie.height()) / 2;
                break;
            }

            movie.draw(canvas, dx, dy);
            invalidate();
        }
    }

    private long startTime;
    private Movie movie;
    private boolean paused = false;
    private int gravity = Gravity.NO_GRAVITY;
}
