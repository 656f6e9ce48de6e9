/*
 * Grid adapter for a PortraitsCardView's portraits, one PortraitImageLoader per cell. setItems
 * swaps in a new list and schedules a single refresh through the activity's handler. getView binds
 * each cell either to a portrait through the owner's image loader or, for an id of -1, to an
 * add-portrait button. Every image forwards clicks to the owning card, which reads the item from
 * the view's tag.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public final class OtherPortraitsAdapter extends BaseAdapter {
    public OtherPortraitsAdapter(PortraitsCardView owner) {
        items = new ArrayList();
        refresher = new NotifyAdapterTask(this);
        this.owner = owner;
    }

    public final void setItems(List items) {
        // The old list is emptied and then dropped. The adapter then holds the caller's list
        // itself, so later changes to that list show up here.
        this.items.clear();
        this.items = items;
        // The pending refresh is cancelled first, so a burst of setItems calls within 500 ms ends
        // in one notifyDataSetChanged.
        owner.activity.handler.removeCallbacks(refresher);
        owner.activity.handler.postDelayed(refresher, 500L);
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        PortraitImageLoader item = (PortraitImageLoader) items.get(position);
        if (view == null)
            view = LayoutInflater.from(owner.activity).inflate(R.layout.layout_other_portraits, null);
        ImageView imageRecent = (ImageView) view.findViewById(R.id.layout_recent_image);
        ImageView imageRecentLayer = (ImageView) view.findViewById(R.id.layout_recent_image_layer);
        imageRecent.setOnClickListener(owner);

        Logger.logDebugWithTag("LayoutCardOtherPortraits", "position = " + position + " id = " + item.portraitId);
        PortraitLoader.getInstance();
        PortraitLoader.resetTag(imageRecent);
        // An id of -1 marks the add-portrait slot. It gets a null tag, so a click on it passes no
        // item to the owner.
        if (item.portraitId != -1L) {
            imageRecentLayer.setVisibility(View.VISIBLE);
            imageRecent.setTag(item);
            imageRecent.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);

            owner.imageLoader.displayResource(item.portraitId, 4, imageRecent,
                    R.drawable.default_contact_portrait);
        } else {
            imageRecentLayer.setVisibility(View.GONE);
            imageRecent.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
            imageRecent.setTag(null);
            imageRecent.setTag(R.id.tag_first, null);
            imageRecent.setImageResource(R.drawable.btn_add_portrit_bg);
        }
        return view;
    }

    protected List items;

    final PortraitsCardView owner;

    private NotifyAdapterTask refresher;
}
