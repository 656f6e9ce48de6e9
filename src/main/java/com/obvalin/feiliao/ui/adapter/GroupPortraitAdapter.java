/*
 * Shows a chosen subset of ten built-in group portrait drawables as fixed-size images. indexes
 * lists 1-based positions into portraitIds, and getItem and getView map position p to
 * portraitIds[indexes[p] - 1]. For example, indexes {3, 1} shows music and then football. The
 * activity is held weakly and used to build and size new cells.
 */
package com.obvalin.feiliao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

import java.lang.ref.WeakReference;

/**
 * 群头像
 * 
 */
public final class GroupPortraitAdapter extends BaseAdapter {

    /** 本地头像资源 */
    private int[] portraitIds = {
            R.drawable.group_portrait_football,
            R.drawable.group_portrait_basketball,
            R.drawable.group_portrait_music,
            R.drawable.group_portrait_leisure,
            R.drawable.group_portrait_health,
            R.drawable.group_portrait_pet,
            R.drawable.group_portrait_fare,
            R.drawable.group_portrait_party,

            R.drawable.group_portrait_market,
            R.drawable.group_portrait_festival };
    /**
     * Values are 1-based and must lie in 1..10; getView has no range check, and getCount needs the
     * array to be non-null.
     */
    private int[] indexes = null;
    private WeakReference activityRef = null;

    /**
     * 构造函数
     */
    public GroupPortraitAdapter(BaseActivity activity, int[] index) {
        this.indexes = index;

        activityRef = new WeakReference(activity);

    }

    public static int identity(int value) {
        return value;
    }

    private static int getPortraitSizePx(Context context) {
        // Converts 85 dp to pixels with rounding: at density 2.0, 170.5 truncates to 170; at
        // density 1.5, 127.5 + 0.5 gives 128.
        int px = (int) (85.0F * context.getResources().getDisplayMetrics().density + 0.5F);
        return px;
    }

    private BaseActivity getActivity() {
        return (BaseActivity) activityRef.get();
    }

    public final int[] getPortraitIds() {
        return portraitIds;
    }

    public final int[] getIndexes() {
        return indexes;
    }

    @Override
    public final int getCount() {
        return indexes.length;
    }

    @Override
    public final Object getItem(int position) {
        if (position >= 0 && position < indexes.length) {
            return Integer.valueOf(portraitIds[(indexes[position] - 1)]);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = null;
        if (convertView == null) {
            // A new cell is sized square from the activity's density and scaled FIT_CENTER; a
            // recycled cell keeps its size and only gets a new image.
            iv = new ImageView(getActivity());
            iv.setLayoutParams(new AbsListView.LayoutParams(getPortraitSizePx(
                    getActivity()), getPortraitSizePx(getActivity())));
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            iv = (ImageView) convertView;
        }
        iv.setImageResource(portraitIds[(indexes[position] - 1)]);
        return iv;
    }

}
