// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: a View keeping centre, zoom and overlays, drawing the overlays (no map tiles) and passing taps to them.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private final List<a> overlays = new ArrayList<a>();
    private final e controller = new e(this);
    private final r projection = new r(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by both activities right after finding the view, result unused; what it does can't be told from them, so it does nothing here. */
    public void j() {
    }

    /** The controller. */
    public e f() { return controller; }

    /** The overlays, drawn in order. */
    public List<a> g() { return overlays; }

    /** The projection. */
    public r h() { return projection; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (a overlay : new ArrayList<a>(overlays)) overlay.a(canvas, this, false);
    }

    /** A tap (touch released) goes to the overlays, topmost first, as the point under the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = projection.fromPixels(event.getX(), event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).a(p, this)) break;
            }
            performClick();
        }
        return true;
    }
}
