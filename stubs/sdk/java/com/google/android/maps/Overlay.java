// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: something laid on a MapView.
package com.google.android.maps;

public abstract class Overlay {
    /** Called by MapView with the point the user tapped; true means the tap was handled. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
