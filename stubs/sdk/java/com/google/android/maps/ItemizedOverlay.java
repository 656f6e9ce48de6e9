// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: an overlay of markers (the stand-in MapView draws none).
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay extends Overlay {
    public ItemizedOverlay(Drawable defaultMarker) {
    }

    /** Sets the marker's bounds so that the middle of its bottom edge sits on the point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = Math.max(0, marker.getIntrinsicWidth());
        int h = Math.max(0, marker.getIntrinsicHeight());
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    protected abstract OverlayItem createItem(int i);

    public abstract int size();

    /** Nothing draws the items, so there is nothing to read from size() and createItem(int). */
    protected final void populate() {
    }
}
