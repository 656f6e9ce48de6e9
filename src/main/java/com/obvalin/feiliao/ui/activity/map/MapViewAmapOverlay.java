/*
 * Stores markers for the map viewing screen: a() and a(int) return the list's size and elements,
 * and addItem appends then calls b(). Unlike the selection overlay it draws no label, hands
 * a(GeoPoint, MapView) straight to the superclass, and does not filter out null items.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖物
 */
final class MapViewAmapOverlay extends com.amap.mapapi.map.a
{
    private List items = new ArrayList();

    final MapViewAmapActivity activity;

    public MapViewAmapOverlay(MapViewAmapActivity their, Drawable drawable)
    {	
        super(a(drawable)); // 调用底层父类的设置默认
        activity = their;
    }

    @Override
    public final int a()
    {
        return items.size();
    }

    @Override
    protected final OverlayItem a(int i)
    {
        return (OverlayItem) items.get(i);
    }

    @Override
    public final boolean a(GeoPoint geoPoint, MapView mapView)
    {
        return super.a(geoPoint, mapView);
    }

    public final void addItem(OverlayItem item)
    {
        items.add(item);
        b();
    }
}
