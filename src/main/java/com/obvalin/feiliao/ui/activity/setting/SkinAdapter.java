/*
 * Feeds the skin picker list with one row per entry of the activity's skinColorTable. Each row is
 * a CornerView with a background decoded from the first resource id of its entry. Its check mark
 * is on only when its position equals the activity's skinStyle.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvalin.feiliao.ui.extview.corner_view.CornerView;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.felio.R;

public final class SkinAdapter extends BaseAdapter {

    final SkinManagerActivity activity;

    private final int layoutId;

    /**
     * Every inflated row shares these layout params: full width (-1 is MATCH_PARENT) and 90dp
     * high.
     */
    AbsListView.LayoutParams layoutParams;

    CornerView cornerView;

    public SkinAdapter(SkinManagerActivity activity) {
        this.activity = activity;
        this.layoutId = R.layout.theme_top_setting_item;
        this.layoutParams = new AbsListView.LayoutParams(-1, DensityUtil.dipToPx(activity.getBaseContext(), 90.0f));
    }

    @Override
    public final int getCount() {
        return this.activity.skinColorTable.length;
    }

    @Override
    public final Object getItem(int position) {
        return this.activity.skinColorTable[position];
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int pos, View v, ViewGroup parent) {
        // Rows are inflated without a parent, so the layout params are set by hand. Recycled rows
        // keep the params they already have.
        if (v == null) {
            v = this.activity.inflater.inflate(this.layoutId, null);
            v.setLayoutParams(this.layoutParams);
        }
        this.cornerView = (CornerView) v;
        // The bitmap is decoded again on every bind, from column 0 of the row's table entry.
        this.cornerView.setContainerBackground(new BitmapDrawable(BitmapFactory.decodeResource(this.activity.getResources(), this.activity.skinColorTable[pos][0])));
        // Both branches set the check state, because a recycled row may still show the mark from
        // another position. For example, with skinStyle 2 only row 2 is checked.
        if (this.activity.skinStyle == pos) {
            this.cornerView.setCornerChecked(true);
        } else {
            this.cornerView.setCornerChecked(false);
        }
        return this.cornerView;
    }
}
