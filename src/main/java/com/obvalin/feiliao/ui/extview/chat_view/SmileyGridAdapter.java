/*
 * Grid adapter whose items are drawable resource ids; each cell is an inflated smiley_grid_item,
 * sized to the grid's item width and height, with the id set as its background.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvalin.felio.R;

public final class SmileyGridAdapter extends BaseAdapter
{
    final SmileyGrid grid;
    /**
     * One drawable resource id per cell; getItem returns it boxed as an Integer.
     */
    int items[];
    LayoutInflater inflater;
    AbsListView.LayoutParams layoutParams;

    public SmileyGridAdapter(SmileyGrid grid, int array[])
    {
        super();
        this.grid = grid;
        // Built once and shared by every inflated cell, so all cells have the same size.
        layoutParams = new AbsListView.LayoutParams(grid.itemWidth, grid.itemHeight);
        inflater = LayoutInflater.from(grid.context);
        items = array;
    }

    @Override
    public final int getCount()
    {
        return items.length;
    }

    @Override
    public final Object getItem(int position)
    {
        return items[position];
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        // Recycled views already carry the layout params from when they were inflated, so only new
        // views need them set.
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.smiley_grid_item, null);
            view.setLayoutParams(layoutParams);
        }
        else
        {
            view = convertView;
        }
        ((ImageView) view).setBackgroundResource(items[position]);
        return view;
    }
}
