/*
 * List adapter that shows the name and portrait of contacts looked up by id. loadMembers fills the
 * list from the sync manager, and getView renders each row. A row uses the portrait loader when
 * its contact has a first portrait entry and sets PortraitHelper's bitmap directly otherwise.
 */
package com.obvalin.feiliao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public final class MultipleMemberAdapter extends BaseAdapter
{
	private List contacts = new ArrayList();
	private LayoutInflater inflater = null;

	public MultipleMemberAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns null past the end, and also for positions whose lookup in loadMembers found no
	 * contact.
	 */
	public final Contact getContact(int position)
	{
		Contact contact;
		if (position < this.contacts.size())
			contact = (Contact) this.contacts.get(position);
		else
			contact = null;
		return contact;
	}

	@Override
	public final int getCount()
	{
		return this.contacts.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return getContact(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// Every row reports id 0.
		return 0L;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewGroup)
	{
		if (view == null)
			view = this.inflater.inflate(R.layout.layout_multiple_member_item, null);
		Contact contact = getContact(position);
		TextView tv = (TextView) view.findViewById(R.id.multiple_member_item_name);
		ImageView iv = (ImageView) view.findViewById(R.id.multiple_member_item_portrait);
		// A null contact gives an empty name and leaves the image view's bitmap as it was.
		tv.setText(contact != null ? contact.getDisplayName() : "");
		
		PortraitLoader.getInstance();
		// resetTag runs on every row, including rows without a contact, before any new
		// displayBitmap request.
		PortraitLoader.resetTag(iv);
		if (contact != null)
		{
			if(contact.getPortraitAt(0)!=null)
			{
				PortraitLoader.getInstance().displayBitmap(contact.getPortraitAt(0).portraitId, 0, iv, PortraitHelper.getContactPortrait(contact));
			}
			else
			{
				iv.setImageBitmap(PortraitHelper.getContactPortrait(contact));
			}
		}
		return view;
	}

	public final void loadMembers(long[] contactIds)
	{
		// A null or empty array keeps the current list. Otherwise the list is cleared and refilled
		// in id order, null lookup results included, and observers are not notified.
		if ((contactIds != null) && (contactIds.length > 0))
		{
			this.contacts.clear();
			int i = contactIds.length;
			int j = 0;
			while (true)
			{
				if (j >= i)
					break;
				Contact contact = AppCore.getInstance().getSyncManager().findContactById(contactIds[j]);
				this.contacts.add(contact);
				j += 1;
			}
		}
	}
}
