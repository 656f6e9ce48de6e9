// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: a plain View keeping centre, zoom and overlays (no map tiles).
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() { return controller; }

    public List<Overlay> getOverlays() { return overlays; }

    /** No controls are drawn. */
    public void setBuiltInZoomControls(boolean on) { }

    /** A tap (touch released) goes to the overlays, topmost first, as the point under the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = fromPixels(event.getX(), event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(p, this)) break;
            }
            performClick();
        }
        return true;
    }

    /** Web Mercator with 256-pixel tiles, the map centre at the middle of the view. */
    private GeoPoint fromPixels(float x, float y) {
        double size = 256.0 * (1 << zoom);
        double lat = Math.toRadians(center.getLatitudeE6() / 1E6);
        double cx = (center.getLongitudeE6() / 1E6 + 180.0) / 360.0 * size;
        double cy = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
        double px = cx + x - getWidth() / 2.0;
        double py = cy + y - getHeight() / 2.0;
        double lon = px / size * 360.0 - 180.0;
        double latDeg = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / size))));
        return new GeoPoint((int) (latDeg * 1E6), (int) (lon * 1E6));
    }
}
