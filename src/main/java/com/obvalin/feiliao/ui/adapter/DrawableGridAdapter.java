/*
 * Shows an array of Drawables in a grid, one plain View per element, with each cell's background
 * set to its drawable. The context is held weakly and used only to create new cells. setDrawables
 * does not call notifyDataSetChanged, so callers refresh the grid themselves.
 */
package com.obvalin.feiliao.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

public final class DrawableGridAdapter extends BaseAdapter {
    private Drawable[] drawables = null;
    private WeakReference contextRef = null;

    public DrawableGridAdapter(Context context) {
        contextRef = new WeakReference(context);
    }

    public final void setDrawables(Drawable[] list) {
        this.drawables = list;
    }

    @Override
    public final int getCount() {
        // A null array counts as an empty grid.
        return drawables != null ? drawables.length : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position as text rather than the drawable at that position.
        return String.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = new View((Context) contextRef.get());
        } else {
            view = convertView;
        }
        view.setBackgroundDrawable(drawables[position]);
        return view;
    }

}
