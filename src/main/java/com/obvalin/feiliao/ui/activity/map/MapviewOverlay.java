/*
 * Google Maps marker overlay for MapviewActivity that keeps its markers in a list and, only in
 * selection mode, passes tapped points to the activity.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

final class MapviewOverlay extends ItemizedOverlay {
	private ArrayList items = new ArrayList();
	private Context context;
	final MapviewActivity activity;

	/**
	 * Private, so every instance comes through the three-argument constructor, which also stores
	 * the context.
	 */
	private MapviewOverlay(MapviewActivity their, Drawable drawable) {
		super(boundCenterBottom(drawable));
		this.activity = their;
	}

	public MapviewOverlay(MapviewActivity their, Drawable drawable,
			Context context) {
		this(their, drawable);
		this.context = context;
	}

	public final void addItem(OverlayItem item) {
		items.add(item);
		// populate refreshes ItemizedOverlay after each addition so it sees the new size and item.
		populate();
	}

	protected final OverlayItem createItem(int i) {
		return (OverlayItem) items.get(i);
	}

	@Override
	public final boolean onTap(GeoPoint geoPoint, MapView mapView) {
		// When isSelection is false, taps still reach the superclass, but the activity is not
		// told.
		if (activity.isSelection)
			activity.showLocation(geoPoint);
		return super.onTap(geoPoint, mapView);
	}

	public final int size() {
		return items.size();
	}
}
