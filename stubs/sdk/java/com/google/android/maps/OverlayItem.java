// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: a marker (nothing reads its point or texts).
package com.google.android.maps;

public class OverlayItem {
    public OverlayItem(GeoPoint point, String title, String snippet) {
    }
}
