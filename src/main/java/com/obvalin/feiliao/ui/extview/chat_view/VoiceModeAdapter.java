package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.felio.R;

/**
 * List adapter over the panel's modes array, where each mode is an int array whose index 2 holds
 * an icon drawable resource and index 1 a text resource; the row at selectedIndex gets a selected
 * icon.
 */
final class VoiceModeAdapter extends BaseAdapter
{
    final SelectVoiceModePanel panel;
    LayoutInflater inflater;
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -1);
    /**
     * Holder of the row most recently bound, reassigned on every getView call.
     */
    VoiceModeHolder holder;
    /**
     * Defaults to 0, so the first row shows as selected until another index is set.
     */
    int selectedIndex;
    /**
     * Mode array last bound by getView; each entry needs at least three ints, and index 0 is not
     * read here.
     */
    int currentItem[];

    public VoiceModeAdapter(SelectVoiceModePanel panel, Context context)
    {
        super();
        this.panel = panel;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        return panel.modes.length;
    }

    @Override
    public final Object getItem(int position)
    {
        return panel.modes[position];
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            view = inflater.inflate(R.layout.voice_mode_item, null);
            view.setLayoutParams(layoutParams);
            // A new row's holder is stored as its tag, so recycled rows skip the findViewById
            // lookups.
            holder = new VoiceModeHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.voice_mode_item_icon);
            holder.text = (TextView) view.findViewById(R.id.voice_mode_item_text);
            view.setTag(holder);
        }
        else
        {
            holder = (VoiceModeHolder)view.getTag();
        }
        currentItem = panel.modes[position];
        holder.icon.setBackgroundResource(currentItem[2]);
        // Both branches set the flag, because a recycled row may still carry the selected state of
        // its previous position.
        if (position == selectedIndex)
        {
            holder.icon.setSelected(true);
        }
        else
        {
            holder.icon.setSelected(false);
        }
        holder.text.setText(currentItem[1]);
        return view;
    }
}
