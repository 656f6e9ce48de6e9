/*
 * Feeds a grid of social contacts: replaceContacts fills the backing list, and the grid then calls
 * getCount, getItem and getView to build its cells. getView reuses or inflates a cell and sizes
 * its portrait to a quarter of the screen width. It then starts a portrait load through the shared
 * PortraitLoader or falls back to the default bitmap, picks the sex icon and sets the text. The
 * list is raw and getView casts each element to ContactSocial, so only ContactSocial items may be
 * put in it.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over ContactSocial items. Each cell shows a portrait, a sex icon picked from
 * getGender(), and the text from getSocialId().
 */
public class NearbyContactAdapter extends BaseAdapter {

    private static final String TAG = NearbyContactAdapter.class
            .getSimpleName();

    /**
     * Shared by every instance of the adapter; each cell's portrait load goes through this one
     * loader.
     */
    private static PortraitLoader imageLoader = PortraitLoader.getInstance();

    private Activity activity = null;

    /**
     * Every element must be a ContactSocial, because getView casts it without checking.
     */
    protected List contacts = new ArrayList();

    private ArrayList recycledViews;

    private int pageSize = 50;

    public NearbyContactAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.recycledViews = new ArrayList();
    }

    /**
     * Copies the elements into the existing list instead of keeping the caller's list, so later
     * changes to the argument do not show here. It does not call notifyDataSetChanged, so the grid
     * keeps its old cells until the caller does.
     */
    public final void replaceContacts(List list) {
        contacts.clear();
        contacts.addAll(list);
    }

    @Override
    public int getCount() {
        return (contacts == null) ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when position is at or past the end; a negative
        // position still reaches get.
        return (contacts != null && contacts.size() > position) ? contacts
                .get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when replaceContacts reorders or resizes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getItem, there is no bounds check here; the grid only asks for positions below
        // getCount.
        ContactSocial social = (ContactSocial) contacts.get(position);
        View rowView = convertView;

        // A new cell is inflated only when there is no recycled one. With a null parent, the
        // layout's root layout params are not applied.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(AppCore
                    .getInstance().getAppContext());
            rowView = inflater.inflate(R.layout.item_around_contactgrid, null);
        }

        // Both the cell and its portrait carry the contact as tag, so code that is given only the
        // view can get the contact back.
        rowView.setTag(social);

        ImageView portraitImgView = (ImageView) rowView
                .findViewById(R.id.item_portrait);
        ImageView sexImgView = (ImageView) rowView.findViewById(R.id.item_sex);
        TextView distView = (TextView) rowView.findViewById(R.id.item_distance);
        portraitImgView.setTag(social);

        // four portraits per row
        int size = (activity.getWindowManager().getDefaultDisplay().getWidth() - 4) / 4;
        // Example: a display 1084 pixels wide gives (1084 - 4) / 4 = 270, so each portrait is a
        // 270 by 270 square. Integer division drops any remainder.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                size, size);
        portraitImgView.setLayoutParams(params);

        PortraitImageLoader portrait = social.getPortraitAt(0);
        PortraitLoader.getInstance();
        // Resets the loader's state on this view before a new load starts for the reused cell. The
        // result of the getInstance call just before it is discarded.
        PortraitLoader.resetTag(portraitImgView);
        // Only the first portrait is used. A contact without one gets the default bitmap on a
        // white background.
        if (portrait != null)
            imageLoader.displayBitmap(portrait.portraitId, social.getType(),
                    portraitImgView, Contact.defaultPortrait);
        else {
            portraitImgView.setImageBitmap(Contact.defaultPortrait);
            portraitImgView.setBackgroundColor(Color.WHITE);
        }

        String sex = social.getGender();
        // Matching ignores case. A value equal to neither string shows the unknown icon.
        if (sex == null)
            sexImgView.setImageResource(R.drawable.nearby_unknow);
        else if (sex.equalsIgnoreCase(this.activity
                .getString(R.string.handsome_boy)))
            sexImgView.setImageResource(R.drawable.nearby_handsom);
        else if (sex.equalsIgnoreCase(this.activity
                .getString(R.string.beautiful_girl)))
            sexImgView.setImageResource(R.drawable.nearby_beauty);
        else
            sexImgView.setImageResource(R.drawable.nearby_unknow);
        distView.setText(social.getSocialId());
        return rowView;
    }
}
