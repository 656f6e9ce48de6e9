/*
 * Grid adapter that shows the thumbnails of a StarPortraitsCardView's portraits. setItems replaces
 * the contents of the adapter's own list. getView shows each item's thumbnail, or the default
 * portrait when there is none, cropped to fill the cell.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for StarPortraitsCardView. Each image is tagged with its grid position, which onClick turns
 * into a portrait number.
 */
public final class PortraitsAdapter extends BaseAdapter {
	public final void setItems(List list) {
		items.clear();
		if (items.size() != 0){
		    items.remove(items.size());
		}
		// The items are copied into the adapter's own list, so later changes to the caller's list
		// don't appear until the next setItems. The caller must call notifyDataSetChanged itself.
		items.addAll(list);
	}
	public PortraitsAdapter(StarPortraitsCardView parent) {
		items = new ArrayList();
		this.parent = parent;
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
	public final View getView(int position, View view, ViewGroup viewParent) {
		PortraitImageLoader item = (PortraitImageLoader) items.get(position);
		if (view == null) {
			view = LayoutInflater.from(parent.activity).inflate(R.layout.layout_other_portraits, null);
		}
		ImageView imageRecent = (ImageView) view.findViewById(R.id.layout_recent_image);
		imageRecent.setOnClickListener(parent);
		imageRecent.setTag(position);
		// getThumbnail can return null, for example before the image is loaded, and the default
		// drawable covers that case.
		Bitmap portrait = item.getThumbnail();
		if(portrait != null){
		    imageRecent.setImageBitmap(portrait);
		} else {
		    imageRecent.setImageResource(R.drawable.default_contact_portrait);
		}
		imageRecent.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return view;
	}

	protected List items;
	final StarPortraitsCardView parent;
}
