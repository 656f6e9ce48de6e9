/*
 * loadMembers resolves Long ids through the sync manager into the contact list that getCount,
 * getItem and getView read by position. Ids with no contact are dropped, so row n need not match
 * the nth id passed in.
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
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter of session members, each row showing name, mood and portrait.
 */
public final class MultipleSessionMemberAdapter  extends BaseAdapter {
	
	private List contacts=new ArrayList();
	private LayoutInflater inflater=null;
	
	public MultipleSessionMemberAdapter(Context context){
		this.inflater=LayoutInflater.from(context);
	}
	
	/**
	 * Clears first, then expects every element to be a Long contact id; a null list throws. Lookup
	 * results that are null are skipped, and the adapter is not notified.
	 */
	public final void loadMembers(List list){
		this.contacts.clear();
		for(Iterator it=list.iterator();it.hasNext();){
			long contactId=((Long)it.next()).longValue();
			Contact contact=AppCore.getInstance().getSyncManager().findContactById(contactId);
			if(contact!=null) this.contacts.add(contact);
		}
	}
	@Override
	public final int getCount() {
		return this.contacts.size();
	}

	@Override
	public final Object getItem(int position) {
		Contact contact=null;
		// Positions at or past the end give null instead of throwing.
		if(position<this.contacts.size()){
			 contact=(Contact)this.contacts.get(position);
		}
		return contact;
	}
	@Override
	public final long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		// Recycled rows are reused. Each call overwrites the name, mood and portrait, so nothing
		// from the earlier row remains.
		if(convertView==null){
			view=this.inflater.inflate(R.layout.layout_multiple_session_member_view, null);
		}else{
			view=convertView;
		}
		TextView tv_name=(TextView) view.findViewById(R.id.multiple_session_lsitview_name);
		TextView tv_mood=(TextView) view.findViewById(R.id.multiple_session_lsitview_mood);
		ImageView portraitView=(ImageView) view.findViewById(R.id.multiple_session_lsitview_portrait);
		// Reads the list directly, so this relies on position being below getCount.
		Contact contact=(Contact)this.contacts.get(position);
		tv_name.setText(contact.getDisplayName());
		tv_mood.setText(contact.getMood());
		// The portrait is set straight from the contact's bitmap, without the portrait loader that
		// MultipleMemberAdapter uses.
		portraitView.setImageBitmap(contact.getPortrait());
		return view;
	}

	
}
