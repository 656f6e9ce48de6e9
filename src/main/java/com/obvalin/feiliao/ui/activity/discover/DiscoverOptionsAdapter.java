/*
 * Binds the options list from parallel lists on DiscoverOptionsActivity (iconIds, titles,
 * subtitles, extras, categories), all read at the same row index. It reuses the add-apps row
 * layout and the DiscoverOptionsHolder pattern: a row's child views are cached once, then rebound
 * on every getView. Unlike the add-apps adapter, the on/off marker is always hidden and the off
 * button gets a DiscoverOptionsItemClickListener.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.felio.R;

final class DiscoverOptionsAdapter extends BaseAdapter implements View.OnClickListener
{
    final DiscoverOptionsActivity activity;
    DiscoverOptionsHolder holder = null;
    LayoutInflater inflater;
    /**
     * Set to the index of the row being bound on each getView, so it only holds the latest one.
     */
    int position;

    DiscoverOptionsAdapter(DiscoverOptionsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount()
    {
        // iconIds alone sets the row count, so the other lists must be at least as long.
        return activity.iconIds.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        this.position = position;
        // Inflate and cache the child views only when no recycled row is given; otherwise reuse
        // the holder stored in the tag.
        if (convertView == null)
        {
            inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_discovery_apps_list, null);
            holder = new DiscoverOptionsHolder();
            holder.container = (View) convertView.findViewById(R.id.apps_list);
            holder.icon = (ImageView) convertView.findViewById(R.id.apps_icon);
            holder.name = (TextView) convertView.findViewById(R.id.apps_name);
            holder.introduce = (TextView) convertView.findViewById(R.id.apps_introduce);
            holder.onOff = (TextView) convertView.findViewById(R.id.apps_onoff);
            holder.type = (TextView) convertView.findViewById(R.id.apps_type);
            holder.offButton = (Button) convertView.findViewById(R.id.apps_off_button);
            convertView.setTag(holder);
        }
        else
            holder = (DiscoverOptionsHolder) convertView.getTag();
        holder.container.setOnClickListener(this);
        holder.icon.setBackgroundResource(activity.iconIds.get(position));
        holder.name.setText(activity.titles.get(position));
        holder.introduce.setText(activity.subtitles.get(position));
        // The on/off marker is hidden on every row of this list.
        holder.onOff.setVisibility(View.INVISIBLE);
        int type = View.VISIBLE;
        // A non-null extras entry hides the category label, though its text is still set from
        // categories.
        if (activity.extras.get(position) != null)
            type = View.INVISIBLE;
        holder.type.setVisibility(type);
        holder.type.setText(activity.categories.get(position));
        // A new listener is created on each bind; it holds only this adapter, not the row's
        // position.
        holder.offButton.setOnClickListener(new DiscoverOptionsItemClickListener(this));
        return convertView;
    }

    @Override
    public final void onClick(View v)
    {
    }
}
