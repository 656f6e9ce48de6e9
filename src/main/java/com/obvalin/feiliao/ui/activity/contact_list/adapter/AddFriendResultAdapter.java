/*
 * Shows a list of friend search results, each a PortraitItem, as rows built from the
 * contact_list_item layout. The three count and lookup methods read directly from the list passed
 * to the constructor, and an item's id is simply its position. getView inflates a row only when no
 * recycled view is given, keeps its views in a ContactItemHolder stored as the view's tag, and
 * then fills the row from the item at that position.
 */
package com.obvalin.feiliao.ui.activity.contact_list.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.felio.R;

import java.util.List;

public final class AddFriendResultAdapter extends BaseAdapter
{
    Context context;
    LayoutInflater inflater;
    
    /**
     * Raw list: getView casts each element to PortraitItem, so an element of any other type fails
     * there with a ClassCastException.
     */
    List contacts;
    /**
     * Working fields that every getView call overwrites; they only ever hold the row bound most
     * recently.
     */
    PortraitItem contact;
    ContactItemHolder holder;
    
    View.OnClickListener clickListener;
    
    public AddFriendResultAdapter(Context c, List conts, View.OnClickListener listener)
    {
        context = c;
        inflater = LayoutInflater.from(context);//从context中获得LayoutInflater
        clickListener = listener;
        contacts = conts;
    }
    
    /* 要显示的数量 */
    @Override
    public final int getCount()
    {
        return contacts.size();
    }
    
    /* 每一获取的数据 */
    @Override
    public final Object getItem(int position)
    {
        return contacts.get(position);
    }
    
    /* 数据在listview中的ID */
    @Override
    public final long getItemId(int position)
    {
        return position;
    }
    
    /* 显示数据 */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // The parent passed is null, so the inflater does not apply the layout params of the
            // XML root.
            convertView = inflater.inflate(R.layout.contact_list_item, null);
            holder = new ContactItemHolder(this);
            holder.portrait = (ImageView) convertView.findViewById(R.id.contact_list_item_portrait);
            holder.name = (TextView) convertView.findViewById(R.id.contact_list_item_name);
            holder.notice = (TextView) convertView.findViewById(R.id.contact_list_item_notice);
            holder.addButton = (Button) convertView.findViewById(R.id.add_fetioin_friend_add_operation);
            convertView.setTag(holder);
		} else
		{
            holder = (ContactItemHolder) convertView.getTag();
		}
		
        contact = (PortraitItem) contacts.get(position);
        
        holder.portrait.setBackgroundDrawable(new BitmapDrawable(contact.getThumbnail()));
        holder.name.setText(contact.getFetionNickName());
        holder.notice.setText(contact.getFetionMood());
        
        // The button's tag holds the row's item, so the one listener shared by all rows can tell
        // which result's add button was pressed.
        holder.addButton.setTag(contacts.get(position));
        holder.addButton.setOnClickListener(clickListener);
		
		return convertView;
    }
}
