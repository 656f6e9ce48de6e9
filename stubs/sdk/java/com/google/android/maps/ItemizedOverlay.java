// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which can't be had: an overlay of markers.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {
    private final Drawable defaultMarker;
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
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

    /** Reads the subclass's items through size() and createItem(int). */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) items.add(createItem(i));
    }

    public final OverlayItem getItem(int i) { return items.get(i); }
}
