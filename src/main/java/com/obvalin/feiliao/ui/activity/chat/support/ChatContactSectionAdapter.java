/*
 * Binds a sectioned contact list in which each row's data is a PortraitItem. Each row shows a
 * portrait, name, note and a check mark. The single selected row is tracked by position, and the
 * header is shown on the first row of each section.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionListAdapter;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.List;

public final class ChatContactSectionAdapter extends SectionListAdapter {
	/**
	 * Holds only the item bound last, and each getView call overwrites it.
	 */
	PortraitItem contact;
	Resources	resources;
	SectionItemHolder	holder;
	
	/**
	 * -1 matches no row, because positions start at 0.
	 */
	private int selectedPosition = -1;

	public ChatContactSectionAdapter(Context context, List dataItems, List dataSections) {
		super(context, dataItems, dataSections);
		this.resources = context.getResources();
	}
	
	
	/**
	 * 清除选中的联系人位置
	 */
	public final void rebuildSections() {
	    // This only clears the selection. The section data are left as they are, and no redraw is
	    // requested.
	    this.selectedPosition = -1;
	}
	
	
	
	/**
	* @param selectedPosition 设置选中的联系人位置
	*/
	public final void setSelectedPosition(int selectedPosition) {
	    this.selectedPosition = selectedPosition;
	}
	
	@Override
	public final View getView(int index, View cv, ViewGroup parent) {
		View convertView = cv;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chatcontact_section_list_item, null);
			this.holder = new SectionItemHolder(this);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.chat_contact_list_item_check);
			holder.portrait = (ImageView) convertView.findViewById(R.id.contact_list_item_portrait);
			holder.nameView = (TextView) convertView.findViewById(R.id.contact_list_item_name);
			holder.noticeView = (TextView) convertView.findViewById(R.id.contact_list_item_notice);
			holder.headerView = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(this.holder);
		} else {
			this.holder = (SectionItemHolder) convertView.getTag();
		}

		// Every item's data must be a PortraitItem, because the cast has no check.
		contact = (PortraitItem) ((SectionItem)items.get(index)).data;
		
		if (selectedPosition == index){
		    holder.checkBox.setVisibility(View.VISIBLE);
		    holder.checkBox.setBackgroundResource(R.drawable.contact_list_item_check_s);
		} else {
		    holder.checkBox.setVisibility(View.VISIBLE);
		    holder.checkBox.setBackgroundResource(R.drawable.contact_list_item_check_n);
		}
		
		// Loads the portrait by contact id with type 1, showing the default portrait drawable as
		// the resource meanwhile.
		PortraitLoader.getInstance().displayResource(contact.getContactId(), 1, holder.portrait,R.drawable.default_portrait_fetion);
		holder.nameView.setText(contact.getDisplayName());
		holder.noticeView.setText(contact.getNote());

		if (holder.headerView != null) {
			holder.headerView.setText(((SectionItem)items.get(index)).section);
		}
		// 仅在每个分组的第一项显示分组标题
		if (getPositionForSection(getSectionForPosition(index)) == index) {
			holder.headerView.setVisibility(View.VISIBLE);
		} else {
			holder.headerView.setVisibility(View.GONE);
		}
		
        // Records which row this recycled holder now shows.
        holder.position = index;
		return convertView;
	}

}
