/*
 * Grid adapter for the extra portraits of PortraitsCard, holding the PortraitImageLoader items
 * passed to setItems. getView inflates or reuses a layout_other_portraits cell and loads the
 * item's portrait id through the card's image loader, with a default placeholder. It also tags
 * each image with its position, so the card's onClick can tell which cell was tapped.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public final class PortraitGridAdapter extends BaseAdapter {
    final PortraitsCard card;

    public PortraitGridAdapter(PortraitsCard card) {
        super();
        this.card = card;
    }

    public final void setItems(List items) {
        // After clear the size is 0, so only addAll changes the list. Callers must call
        // notifyDataSetChanged themselves, as PortraitsCard does.
        this.items.clear();
        if (this.items.size() != 0) {
            this.items.remove(this.items.size());
        }
        this.items.addAll(items);
    }

    @Override
    public final int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        Object item = null;
        // Returns the element one after position. For the last position it returns null: with 3
        // items, getItem(1) is items[2] and getItem(2) is null.
        if (this.items != null && this.items.size() > position + 1) {
            // 头像不需要第一张了
            item = this.items.get(position + 1);
        }
        return item;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        PortraitImageLoader item = (PortraitImageLoader) this.items
                .get(position);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.card.activity).inflate(
                    R.layout.layout_other_portraits, null);
        }

        ImageView imageView = (ImageView) view
                .findViewById(R.id.layout_recent_image);
        // The card itself handles clicks and reads this position tag.
        imageView.setOnClickListener(this.card);
        imageView.setTag(position);

        this.card.imageLoader.displayResource(item.portraitId,
                this.card.contact.getType(), imageView,
                R.drawable.default_contact_portrait);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    /**
     * 底层生成数据
     */
    protected List items = new ArrayList();

}
