/*
 * Supplies the Discover grid cells from the RobotInfo list in DiscoverActivity.items. Each cell's
 * icon depends on the robot's state: states 5 to 11 use fixed built-in drawables, and any other
 * state shows the robot's thumbnail plus a new badge driven by the activity's preferences. Every
 * bound cell gets its RobotInfo as the view tag and a fresh DiscoverTouchListener, which reads
 * that tag on touch-up to decide where to go and clears the badge flag.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.felio.R;

final class DiscoverAdapter extends BaseAdapter
{
    final DiscoverActivity activity;
    /**
     * Fetched once in the constructor from the application context and reused for every inflated
     * cell.
     */
    LayoutInflater inflater;

    public DiscoverAdapter(DiscoverActivity activity)
    {
        super();
        this.activity = activity;
        if (inflater == null)
            inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount()
    {
        // The cell count follows items directly; getItem and getItemId give no per-item data.
        return activity.items.size();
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
    public final View getView(int position, View convertView, ViewGroup parent)
    {

        // Only a missing convertView triggers inflation; a recycled cell is fully rebound below,
        // so nothing from its previous row survives.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.image_icon_with_text, null);
        }

        ImageView newRobot = (ImageView) convertView.findViewById(R.id.discover_new);
        ImageView imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);
        ImageView maskIcon = (ImageView) convertView.findViewById(R.id.image_mask);
        // A new listener is attached on each bind, so a recycled cell's listener always refers to
        // this cell's mask image.
        convertView.setOnTouchListener(new DiscoverTouchListener(activity, maskIcon));

        TextView textIcon = (TextView) convertView.findViewById(R.id.text_icon);
        RobotInfo info = activity.items.get(position);

        // The badge starts hidden, and only the default branch can show it.
        newRobot.setVisibility(View.GONE);

        // States 5 to 11 use built-in drawables and never show the badge, e.g. state 8 shows
        // discovery_search.
        switch (info.getState())
        {
            case 5:
                imageIcon.setImageResource(R.drawable.discovery_shake);
                break;
            case 6:
                imageIcon.setImageResource(R.drawable.discovery_nearby);
                break;
            case 7:
                imageIcon.setImageResource(R.drawable.discovery_note);
                break;
            case 9:
                imageIcon.setImageResource(R.drawable.discovery_accurate);
                break;
            case 8:
                imageIcon.setImageResource(R.drawable.discovery_search);
                break;
            case 10:
                imageIcon.setImageResource(R.drawable.discovery_sayhi);
                break;
            case 11:
                imageIcon.setImageResource(R.drawable.discovery_star_robot);
                break;
            default:
                // The badge stays while preferences mark this display name. DiscoverTouchListener
                // clears the mark when the item is opened.
                if (activity.preferences.getBoolean(info.getDisplayName(), true))
                {
                    newRobot.setVisibility(View.VISIBLE);
                }
                else
                {
                    newRobot.setVisibility(View.GONE);
                }

                // A robot with no thumbnail falls back to default_portrait.
                Bitmap bitmap = info.getThumbnail();
                if (bitmap == null)
                {
                    imageIcon.setImageResource(R.drawable.default_portrait);
                }
                else
                {
                    imageIcon.setImageBitmap(bitmap);
                }
                break;
        }

        textIcon.setText(info.getDisplayName());

        // DiscoverTouchListener casts this tag back to RobotInfo on ACTION_UP, so it has to be set
        // on every bind.
        convertView.setTag(info);
        return convertView;
    }
}
