/*
 * Holds the markers for the map selection screen and draws the activity's current address as a
 * label beside each one. addItem stores a marker, derives a text address from its coordinates
 * through the activity's myLocationOverlay and writes it to activity.address, which the drawing
 * method then reads. A point passed to a(GeoPoint, MapView) is forwarded to the activity's
 * showLocation.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖物
 */
final class MapSelectionAmapOverlay extends com.amap.mapapi.map.a
{
    private com.amap.mapapi.a.a geocoder = null;

    /**
     * Markers in insertion order; a() returns its size and a(int) its element at an index.
     */
    private List items = new ArrayList();

    final MapSelectionAmapActivity activity;

    public MapSelectionAmapOverlay(MapSelectionAmapActivity their, Drawable drawable,
            Context context)
    {
        super(a(drawable)); // 调用底层父类的设置默认
        activity = their;

        /* 初始化 */
        geocoder = new com.amap.mapapi.a.a(context);
    }

    @Override
    public final int a()
    {
        return items.size();
    }

    /**
     * 重写该方法可以在画布上面显示自定义文字
     */
    @Override
    public final void a(Canvas canvas, MapView mapView, boolean shadow)
    {
        com.amap.mapapi.map.r projection = mapView.h();
        // Walks markers from last to first; every one gets the same label text, since it comes
        // from the single activity.address field.
        for (int i = a() - 1; i >= 0; i--)
        {
            GeoPoint geoPoint = b(i).b();

            Point point;
            point = projection.a(geoPoint);
            // The label's left edge and reference y sit 100 px left of and above the marker's
            // projected screen point, e.g. point (300, 400) gives (200, 300).
            int i_x = point.x - 100;
            int i_y = point.y - 100;
            // 设置字体与背景属性
            Paint myPaint = new Paint();
            // This white is replaced by the background colour below before anything is drawn;
            // white is set again just before the text.
            myPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            myPaint.setColor(Color.WHITE);
            myPaint.setStyle(Paint.Style.FILL);
            myPaint.setAntiAlias(true);
            myPaint.setTextSize(20);
            // 设置背景色为半透明
            myPaint.setColor(activity.getResources().getColor(R.color.transparent_01));
            myPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
            // A null address is measured and drawn as an empty string, which gives a zero-width
            // background box.
            int i_trlen = (int) myPaint.measureText(nonNull(activity.address)); // 返回文字的宽度
            // 生成需要填充的矩形
            Paint.FontMetrics fm = myPaint.getFontMetrics();
            float i_trhight = fm.bottom - fm.top;
            // Example: font top -19 and bottom 5 give height 24 and textOffset 24/2 - 5 = 7; with
            // i_y 300 the box spans 289 (289.5 truncated) to 329 (36 + 293), and the text baseline
            // is 307.
            float textOffset = i_trhight / 2.0f - fm.bottom;
            Rect rct =
                new Rect(i_x, (int) (i_y - 1.5 * textOffset), i_x + i_trlen,
                        (int) (i_trhight * 1.5 + (i_y - textOffset)));
            // 填充矩形
            canvas.drawRect(rct, myPaint);
            // 在背景框上写文字
            myPaint.setColor(Color.WHITE);
            canvas.drawText(nonNull(activity.address), i_x, i_y + textOffset, myPaint);
        }
        // The labels are drawn before the superclass call, which gets the same canvas, view and
        // shadow flag.
        super.a(canvas, mapView, shadow);
    }

    @Override
    protected final OverlayItem a(int i)
    {
        return (OverlayItem) items.get(i);
    }

    @Override
    public final boolean a(GeoPoint geoPoint, MapView mapView)
    {
        activity.showLocation(geoPoint, mapView);
        // showLocation runs first, and the superclass result is returned unchanged.
        return super.a(geoPoint, mapView);
    }

    private static String nonNull(String s)
    {
        return s == null ? "" : s;
    }

    public final void addItem(OverlayItem item)
    {
        // A null item is ignored entirely: nothing is stored and the address is not touched.
        if (item == null)
        {
            return;
        }
        items.add(item);

        // 地理解码
        List arrayList = null;
        try
        {
            // The two integers from item.b(), b() first and a() second, are divided by one
            // million, e.g. 39904200 becomes 39.9042; 1000000 is exact as a float, so the divisor
            // is exactly 1e6.
            arrayList =
                activity.myLocationOverlay.a(item.b().b()
                        / (double) (float) 1000000, item.b().a()
                        / (double) (float) 1000000);
        }
        catch (com.amap.mapapi.core.a e)
        {
            // On this exception the list stays null, so activity.address keeps its previous value.
            e.printStackTrace();
        }
        if (arrayList != null && arrayList.size() > 0)
        {
            // Only the first result is used; admin area, sub-locality and feature name are joined
            // with nulls as empty text and 附近 appended, e.g. 北京市, null, 天安门 gives 北京市天安门附近.
            Address address = (Address) arrayList.get(0);
            StringBuilder sb = new StringBuilder(nonNull(address.getAdminArea()));
            sb.append(nonNull(address.getSubLocality())).append(nonNull(address.getFeatureName()));
            sb.append("附近");
            activity.address = sb.toString();
        }

        // b() is called whether or not an address was found, once the new item is already in the
        // list.
        b();
    }
}
