// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: a marker's point and texts.
package com.google.android.maps;

public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() { return point; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }
}
