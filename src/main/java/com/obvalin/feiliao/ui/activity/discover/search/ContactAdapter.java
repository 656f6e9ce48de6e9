/*
 * Feeds a list view with search result contacts. setContacts copies a list into the adapter's own
 * list, and getView binds one Contact per row: its portrait, mood text, display name, gender icon
 * and two badge icons. Rows are inflated once and then reused, so each branch in getView sets the
 * view's state both ways instead of relying on layout defaults. The class-wide portrait loader is
 * shared by every instance.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter
{
	private static final String TAG = ContactAdapter.class.getSimpleName();

	private static PortraitLoader imageLoader = PortraitLoader.getInstance();
	/**
	 * The adapter owns this list and callers' lists are copied into it, so later changes to a
	 * source list are not seen until setContacts runs again.
	 */
	protected List contacts = new ArrayList();
	private Context context;
	private ArrayList pending;
	private int limit;

	public ContactAdapter(Context context)
	{
		limit = 50;
		this.context = context;
		pending = new ArrayList();
	}

	/**
	 * Clears first, then adds, so passing this adapter's own contacts list leaves it empty. It
	 * does not refresh the view; callers follow it with notifyDataSetChanged, as
	 * SearchResultUpdateRunnable does.
	 */
	public final void setContacts(List list)
	{
		contacts.clear();
		contacts.addAll(list);
	}

	@Override
	public int getCount()
	{
		return contacts != null ? contacts.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end give null instead of throwing.
		return contacts == null || contacts.size() <= position ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the id, so ids change whenever setContacts reorders the
		// list.
		return (long) position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// Unlike getItem this reads the list directly, so position must be below getCount.
		Contact contact = (Contact) contacts.get(position);
		// A row is inflated only when no recycled view is passed in; a reused row keeps its old
		// widgets, and every field below is overwritten.
		if (view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(AppCore.getInstance().getAppContext());
			view = inflater.inflate(R.layout.item_search_result, null);
		}
		// The row's tag carries its contact so click handlers can read it back;
		// SearchResultActivity.onItemClick does this.
		view.setTag(contact);
		ImageView portraitView = (ImageView) view.findViewById(R.id.item_portrait);
		TextView nameView = (TextView) view.findViewById(R.id.item_name);
		TextView statusView = (TextView) view.findViewById(R.id.item_contactlist_status);
		ImageView sexView = (ImageView) view.findViewById(R.id.nearby_sex);
		ImageView portraitLineView = (ImageView) view.findViewById(R.id.item_portrait_line);
		View sinaView = view.findViewById(R.id.sina);
		ImageView hdPortraitView = (ImageView) view.findViewById(R.id.hdportrait);
		ImageView voiceMoodView = (ImageView) view.findViewById(R.id.voicemood);

		// 隐藏这个头像竖条
		portraitLineView.setVisibility(View.GONE);
		// 加载头像
		portraitView.setTag(contact);
		// Only the first portrait is shown. The loader's tag on the reused image view is reset
		// before a new request, and when there is no portrait the default bitmap is set directly.
		PortraitImageLoader portrait = contact.getPortraitAt(0);
		PortraitLoader.getInstance();
		PortraitLoader.resetTag(portraitView);
		if (portrait != null)
		{
			imageLoader.displayBitmap(portrait.portraitId, contact.getType(), portraitView, Contact.defaultPortrait);
		}
		else
		{
			portraitView.setImageBitmap(Contact.defaultPortrait);
		}

		// 加载状态信息
		String status = contact.getMood();
		// A null, empty or whitespace-only mood shows the placeholder. getTextSize is in
		// pixels, and the cast drops the fraction; e.g. 22.5 becomes 22.
		if (status != null && !"".equalsIgnoreCase(status.trim()))
		{
			statusView.setText(AppCore.getInstance().getChatManager().buildDisplayText(status, (int) statusView.getTextSize()));
		}
		else
		{
			statusView.setText(R.string.no_imprea);
		}

		// 加载昵称
		nameView.setText(contact.getDisplayName());



		// 加载性别图片
		String sex = contact.getGender();

		// The gender is compared case-insensitively with the two localized labels, and null
		// gets the unknown icon.
		if (sex == null)
		{
			sexView.setBackgroundResource(R.drawable.nearby_unknow);
		}
		else if (sex.equalsIgnoreCase(context.getString(R.string.handsome_boy)))
		{
			sexView.setBackgroundResource(R.drawable.nearby_handsom);
		}
		else if (sex.equalsIgnoreCase(context.getString(R.string.beautiful_girl)))
		{
			sexView.setBackgroundResource(R.drawable.nearby_beauty);
		}
		else
		{
			sexView.setBackgroundResource(R.drawable.nearby_unknow);
		}

		// 高清
		if (contact.hasMultiplePortraits())
		{
			// The badge shows only when hasMultiplePortraits is true and is hidden otherwise, so a
			// reused row does not keep the previous contact's badge.
			hdPortraitView.setVisibility(View.VISIBLE);
		}
		else
		{
			hdPortraitView.setVisibility(View.GONE);
		}

		// 语音说说
		if (contact.hasVoiceFile())
		{
			// The voice mood icon follows hasVoiceFile the same way, set both ways for reused
			// rows.
			voiceMoodView.setVisibility(View.VISIBLE);
		}
		else
		{
			voiceMoodView.setVisibility(View.GONE);
		}



		return view;
	}
}
