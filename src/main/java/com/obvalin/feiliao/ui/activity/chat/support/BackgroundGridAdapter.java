/*
 * Builds the cells of a grid of selectable backgrounds. Each list element is cast to EmoticonItem
 * and bound into a DownLoadCornerView. The cell is marked checked when the element's itemId equals
 * selectedId. The cell's image and text views carry the row index as their tag, so the two click
 * listeners the caller sets can find the tapped row through getItem.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.ui.extview.corner_view.DownLoadCornerView;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.felio.R;

import java.util.List;

public final class BackgroundGridAdapter extends BaseAdapter {
	Context				context;
	/**
	 * Raw list, and every element must be an EmoticonItem, because getView casts it without a
	 * check.
	 */
	List				items;
	LayoutInflater		inflater;
	/**
	 * Compared with each item's itemId during binding. setSelectedId does not redraw the grid, so
	 * the new value appears only after the views are bound again.
	 */
	long				selectedId;
	DownLoadCornerView	cornerView;
	/**
	 * Like cornerView, imageView and textView, this holds only the row bound last, and each
	 * getView call overwrites it.
	 */
	EmoticonItem		item;
	ImageView			imageView;
	Resources			resources;
	TextView			textView;

	Drawable			defaultIcon;

	View.OnClickListener	imageClickListener;
	View.OnClickListener	textClickListener;

	public BackgroundGridAdapter(Context context, List dataList, long selectedId) {
		this.context = context;
		this.resources = this.context.getResources();
		this.selectedId = selectedId;
		this.inflater = LayoutInflater.from(this.context);
		this.items = dataList;
		defaultIcon = resources.getDrawable(R.drawable.contact_list_item_icon_front);
	}

	public final void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}

	public final void setImageClickListener(View.OnClickListener imageClickListener) {
		this.imageClickListener = imageClickListener;
	}

	public final void setTextClickListener(View.OnClickListener textClickListener) {
		this.textClickListener = textClickListener;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int index) {
		return this.items.get(index);
	}

	@Override
	public final long getItemId(int index) {
		// The id is simply the row position, so it follows the position and not the item if the
		// list is reordered.
		return index;
	}

	@Override
	public final View getView(int index, View cv, ViewGroup parent) {
		View convertView = cv;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.change_bg_grid_item, null);
			// Only newly inflated cells get this fixed 90 by 90 dp size. Recycled cells keep the
			// params they already have.
			convertView.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dipToPx(context, 90.0F), DensityUtil.dipToPx(context, 90.0F)));
		}
		this.cornerView = (DownLoadCornerView) convertView;
		item = (EmoticonItem) (items.get(index));
		// Every item's icon is replaced with the one shared default drawable before binding,
		// whatever icon it held before.
		item.icon = defaultIcon;
		this.cornerView.bindInfo(item);
		if (item.itemId == selectedId) {
			this.cornerView.setCornerChecked(true);
		} else {
			this.cornerView.setCornerChecked(false);
		}

		imageView = this.cornerView.getNoneView();
		// The tag is the row index boxed as an Integer. The image and text listeners read it to
		// work out which item was clicked.
		imageView.setTag(new Integer(index));
		imageView.setOnClickListener(imageClickListener);

		textView = this.cornerView.getTextView();
		textView.setTag(new Integer(index));
		textView.setOnClickListener(textClickListener);
		return this.cornerView;
	}
}
