/*
 * Adapter for RecentCardView's grid, one Contact per cell. setItems copies the given contacts into
 * the adapter's own list. getView tags both the cell and its image with the contact so that click
 * handlers can read it back. It then shows the contact's first portrait through the card's image
 * loader, or a default image.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public final class RecentContactAdapter extends BaseAdapter {

	public final void setItems(List list) {
		items.clear();
		if (items.size() != 0) {
			items.remove(items.size());
		}
		items.addAll(list);

	}

	public RecentContactAdapter(RecentCardView parent) {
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
	public final View getView(int position, View view, ViewGroup parent) {
		Contact contact = (Contact) items.get(position);

		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(AppCore.getInstance().getAppContext());
			view = inflater.inflate(R.layout.layout_recent, null);
		}

		// RecentItemClickListener reads the contact from this tag. A null contact leaves a null
		// tag, which the listener answers with a toast.
		view.setTag(contact);

		ImageView recentImage = (ImageView) view.findViewById(R.id.layout_recent_image);
		recentImage.setTag(contact);

		PortraitLoader.getInstance();
		PortraitLoader.resetTag(recentImage);
		if (contact != null) {
			PortraitImageLoader portrait = contact.getPortraitAt(0);
			if (portrait != null) {
				this.parent.imageLoader.displayResource(portrait.portraitId, contact.getFlags(), recentImage,
						R.drawable.default_contact_portrait);
			} else {
				// With no first portrait, the default image is drawn on a background of -1, which
				// as an ARGB int is opaque white.
				recentImage.setImageResource(R.drawable.default_contact_portrait);
				recentImage.setBackgroundColor(-1);
			}
		}

		return view;
	}

	protected List items;

	final RecentCardView parent;
}
