// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: an overlay of markers (a() size, a(int) create item, b() populate, b(int) item, a(Canvas,MapView,boolean) draw, a(GeoPoint,MapView) tap).
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class a {
    private final Drawable marker;
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();

    public a(Drawable marker) {
        this.marker = marker;
    }

    /** Sets the marker's bounds so that the middle of its bottom edge sits on the point. */
    public static Drawable a(Drawable marker) {
        int w = Math.max(0, marker.getIntrinsicWidth());
        int h = Math.max(0, marker.getIntrinsicHeight());
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    /** The number of items. */
    public abstract int a();

    /** Makes item i. */
    protected abstract OverlayItem a(int i);

    /** Reads the subclass's items through a() and a(int). */
    protected final void b() {
        items.clear();
        for (int i = 0; i < a(); i++) items.add(a(i));
    }

    /** Item i as read by b(). */
    public final OverlayItem b(int i) {
        return items.get(i);
    }

    /** Draws the marker at each item's point. */
    public void a(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || marker == null) return;
        r projection = mapView.h();
        for (OverlayItem item : items) {
            Point p = projection.a(item.b());
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /** Called by MapView with the point the user tapped; true means the tap was handled. */
    public boolean a(GeoPoint point, MapView mapView) {
        return false;
    }
}
