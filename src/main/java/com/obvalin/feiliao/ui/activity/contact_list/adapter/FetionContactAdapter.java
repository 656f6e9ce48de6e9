/*
 * Fills sectioned rows whose SectionItem entries wrap PortraitItem contacts, using the inflater,
 * items, loader and section lookups inherited from SectionListAdapter. getView reuses a
 * FetionItemHolder kept in the row's tag. It then asks the portrait loader for the contact's
 * picture, keyed by contact id, with PortraitHelper's portrait as the default, and fills in the
 * nickname and mood. On every call the right-hand area is put into one fixed state: the top part
 * hidden, the center shown, the separator invisible, the invite hidden and the arrow set to
 * navi_item_arrow.
 */
package com.obvalin.feiliao.ui.activity.contact_list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionListAdapter;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.List;

public final class FetionContactAdapter extends SectionListAdapter
{
    /**
     * Working fields that every getView call overwrites, holding only the row bound last.
     */
    FetionItemHolder holder;
    PortraitItem contact;
    
    public FetionContactAdapter(Context context, List itemList, List sectionList)
    {
        super(context, itemList, sectionList);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fetioncontact_section_list_item, null);
            holder = new FetionItemHolder(this);
            holder.portrait = ((ImageView) convertView.findViewById(R.id.contact_list_item_portrait));
            holder.name = ((TextView) convertView.findViewById(R.id.contact_list_item_name));
            holder.notice = ((TextView) convertView.findViewById(R.id.contact_list_item_notice));
            holder.rightTop = ((RelativeLayout) convertView.findViewById(R.id.contact_list_item_right_top));
            holder.tagIcon = ((ImageView) convertView.findViewById(R.id.contact_list_item_tag_icon));
            holder.rightCenter = ((LinearLayout) convertView.findViewById(R.id.contact_list_item_right_center));
            holder.separator = ((TextView) convertView.findViewById(R.id.contact_list_item_seprator));
            holder.invite = ((TextView) convertView.findViewById(R.id.contact_list_item_invit));
            holder.arrow = ((ImageView) convertView.findViewById(R.id.contact_list_item_arrow));
            holder.header = ((TextView) convertView.findViewById(R.id.header));
            convertView.setTag(holder);
        } else
        {
            holder = ((FetionItemHolder) convertView.getTag());
        }
        SectionItem sectionItem = (SectionItem) items.get(position);
        contact = ((PortraitItem) sectionItem.data);
        // The value returned by getInstance is ignored, and resetTag is called statically. It runs
        // on every bind, before the new picture request, because convertView may be a recycled
        // row.
        PortraitLoader.getInstance();
        PortraitLoader.resetTag(holder.portrait);
        
        // When the data is null, the row skips the loader, shows PortraitHelper's portrait
        // directly and gets empty name and notice texts.
        if (contact != null)
        {
            loader.displayBitmap(contact.getContactId(), 1, holder.portrait,
                    PortraitHelper.getPortrait(contact));
        }
        else
        {
            holder.portrait.setImageBitmap(PortraitHelper.getPortrait(contact));
        }
        holder.portrait.setTag(position);
        holder.name.setText(contact != null ? contact.getFetionNickName() : "");
        holder.notice.setText(contact != null ? contact.getFetionMood() : "");
        holder.rightTop.setVisibility(View.GONE);
        // The value 0 is View.VISIBLE.
        holder.rightCenter.setVisibility(0);
        holder.separator.setVisibility(View.INVISIBLE);
        holder.invite.setVisibility(View.GONE);
        holder.arrow.setBackgroundResource(R.drawable.navi_item_arrow);
        if (holder.header != null)
            holder.header.setText(((SectionItem) items.get(position)).section);
        // A header shows only on the first position of its section. If a section starts at
        // position 5, row 5 shows the header and rows 6 onward hide it. The GONE branch clears any
        // header left over on a recycled view.
        if (getPositionForSection(getSectionForPosition(position)) == position)
        {
            holder.header.setVisibility(View.VISIBLE);
        } else
        {
            holder.header.setVisibility(View.GONE);
        }
        
        return convertView;
    }
}
