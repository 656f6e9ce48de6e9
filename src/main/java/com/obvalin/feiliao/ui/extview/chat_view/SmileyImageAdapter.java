/*
 * Grid adapter over a list of FileDetail objects that decodes each item's thumbnail file into the
 * background of a smiley_grid_item cell. Decoding happens on every getView call, including for
 * recycled cells.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvalin.felio.R;

import java.util.List;

public final class SmileyImageAdapter extends BaseAdapter
{
    final SmileyGrid grid;
    /**
     * Raw list; every element must be a FileDetail, because getView casts it.
     */
    List items;
    LayoutInflater inflater;
    AbsListView.LayoutParams layoutParams;
    /**
     * Shared by all decodes: RGB_565 stores 2 bytes per pixel with no alpha, and sample size 1
     * keeps full resolution.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public SmileyImageAdapter(SmileyGrid grid, List list)
    {
        super();

        this.grid = grid;
        // Cell width and height come from the grid's horizontalSpacing and verticalSpacing values.
        layoutParams = new AbsListView.LayoutParams(grid.horizontalSpacing, grid.verticalSpacing);
        inflater = LayoutInflater.from(grid.context);
        items = list;

        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inSampleSize = 1;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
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
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.smiley_grid_item, null);
            view.setLayoutParams(layoutParams);
        }
        else
        {
            view = convertView;
        }

        // getThumbUrl is passed to decodeFile as a file path; decodeFile returns null when the
        // file is missing or cannot be decoded, and that null is wrapped in the drawable.
        Bitmap bitmap = BitmapFactory.decodeFile(((com.sdk.client.request.entity.FileDetail) items.get(position)).getThumbUrl(), decodeOptions);
        ((ImageView) view).setBackgroundDrawable(new BitmapDrawable(bitmap));
        return view;
    }
}
