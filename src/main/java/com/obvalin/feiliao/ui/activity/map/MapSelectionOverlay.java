/*
 * Keeps the markers of the Google Maps selection screen in a list that backs the ItemizedOverlay,
 * and sends tapped points to the activity's showLocation.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * 覆盖物
 */
final class MapSelectionOverlay extends ItemizedOverlay
{
    private ArrayList items = new ArrayList();
    final MapSelectionActivity activity;

    MapSelectionOverlay(MapSelectionActivity their, Drawable drawable)
    {
        // boundCenterBottom anchors the marker image at its bottom centre, so the pin's tip rests
        // on the point.
        super(boundCenterBottom(drawable));
        activity = their;
    }

    /**
     * The byte argument is not read; this constructor only delegates.
     */
    public MapSelectionOverlay(MapSelectionActivity their,
            Drawable drawable, byte ignored)
    {
        this(their, drawable);
    }

    public final void addItem(OverlayItem item)
    {
        items.add(item);
        // populate must follow each change so ItemizedOverlay re-reads size and createItem;
        // without it a new marker is not shown.
        populate();
    }

    protected final OverlayItem createItem(int i)
    {
        return (OverlayItem) items.get(i);
    }

    @Override
    public final boolean onTap(GeoPoint geoPoint, MapView mapView)
    {
        // showLocation gets a null MapView; only the superclass gets the real view.
        activity.showLocation(geoPoint, null);
        return super.onTap(geoPoint, mapView);
    }

    public final int size()
    {
        return items.size();
    }
}
