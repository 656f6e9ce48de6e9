/*
 * Binds a sectioned list that mixes conversations with contacts. Each row shows a portrait, a
 * name, a notice line and a check mark. A row's data is treated as a ConversationItem when it is
 * one, and is cast to Contact otherwise. Portraits start as a placeholder or a built-in resource
 * and are then handed to PortraitLoader for the real image. Selection is one row position set by
 * the caller. The section header shows only on the first row of each section, using the
 * position-section mapping from SectionListAdapter.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionListAdapter;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

import java.util.List;

public class ChatContactMixedAdapter extends SectionListAdapter {
    
    /**
     * These three fields hold only the row bound last, and each getView call overwrites them.
     */
    Contact             contact;
    ConversationItem         groupItem;
    ChatContactViewHolder      holder;
    
    /**
     * -1 matches no row, because list positions start at 0, so no check mark is shown as selected
     * until a position is set.
     */
    private int selectedPosition = -1;
    
    private static final String TAG = ChatContactMixedAdapter.class.getSimpleName();
    public ChatContactMixedAdapter(Context context, List items, List sections) {
        super(context, items, sections);
    }
    
    /**
     * @param selectedPosition
     *            设置选中的联系人位置
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatcontact_section_list_item, null);
            holder = new ChatContactViewHolder(this);
            holder.checkView = (ImageView) convertView.findViewById(R.id.chat_contact_list_item_check);
            holder.portraitView = (ImageView) convertView.findViewById(R.id.contact_list_item_portrait);
            holder.portraitFrontView = (ImageView) convertView.findViewById(R.id.contact_list_item_portrait_front);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_list_item_name);
            holder.noticeView = (TextView) convertView.findViewById(R.id.contact_list_item_notice);
            holder.headerView = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(holder);
            holder.portraitFrontView.setBackgroundResource(R.drawable.contact_list_item_icon_front);
        } else {
            holder = (ChatContactViewHolder) convertView.getTag();
            // The front overlay is set again on recycled rows as well as new ones, so every bound
            // row has it.
            holder.portraitFrontView.setBackgroundResource(R.drawable.contact_list_item_icon_front);
        }
        
        SectionItem item = (SectionItem) items.get(position);
        
        PortraitLoader.getInstance();
        PortraitLoader.resetTag(holder.portraitView);
        
        if (item.data instanceof ConversationItem) {
            groupItem = (ConversationItem) item.data;
            // Rows whose entry id is -1000 never show a check mark and always get a default
            // portrait, so they cannot appear selected.
            if (groupItem.getEntryId() == -1000) {
                holder.checkView.setVisibility(View.INVISIBLE);
                holder.portraitView.setImageBitmap(getDefaultPortrait(groupItem));
            } else {
                // Selection is tracked by position, not by id. If the list changes, a stale
                // selectedPosition marks whichever row now sits at that index.
                if (selectedPosition == position) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.checkView.setBackgroundResource(R.drawable.contact_list_item_check_s);
                } else {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.checkView.setBackgroundResource(R.drawable.contact_list_item_check_n);
                }
                // For session type 2, the group is looked up in the data cache. If it is found,
                // the resource for its portrait index is shown. If it is not found, the
                // placeholder bitmap is shown.
                if (groupItem.getSessionType() == 2) {
                    
                    GroupSession session = AppCore.getInstance().getDataCache().findThread(groupItem.getEntryId());
                    
                    if (session != null) {
                        holder.portraitView.setImageResource(GroupSession.getPortraitResId(session.getPortraitIndex()));
                    } else {
                        holder.portraitView.setImageBitmap(PortraitHelper.getItemPortrait(groupItem));
                    }
                    
                    // Only a portrait index above 255 also asks the loader, with type 5, to fetch
                    // by entry id. For example, index 3 keeps the built-in resource alone, while
                    // index 300 also triggers a load.
                    if (session != null && session.getPortraitIndex() > 255L) {
                        PortraitLoader.getInstance().display(groupItem.getEntryId(), 5, holder.portraitView);
                    }
                    
                } else {
                    
                    // Other session types show the placeholder first. A remote load, with type 0,
                    // follows only when the synced contact exists and has a first portrait.
                    holder.portraitView.setImageBitmap(PortraitHelper.getItemPortrait(groupItem));
                    
                    Contact contacts = AppCore.getInstance().getSyncManager().findContactById(groupItem.getEntryId());
                    if (contacts != null) {
                        if (contacts.getPortraitAt(0) != null) {
                            PortraitLoader.getInstance().display(contacts.getPortraitAt(0).portraitId, 0, holder.portraitView);
                            Logger.logDebugWithTag(TAG, "has portrait!  conatct name : " + contacts.getDisplayName());
                        }
                    }
                }
            }
            holder.nameView.setText(groupItem.getTitle());
            
            if (StringUtils.isBlank(groupItem.getSummary())) {
                holder.noticeView.setVisibility(View.GONE);
                
            } else {
                holder.noticeView.setVisibility(View.VISIBLE);
                holder.noticeView.setText(groupItem.getSummary());
            }
            
            holder.position = position;
        } else {
            
            // Any data that is not a ConversationItem is cast to Contact, so any other type throws
            // here.
            contact = (Contact) item.data;
            if (selectedPosition == position) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setBackgroundResource(R.drawable.contact_list_item_check_s);
            } else {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setBackgroundResource(R.drawable.contact_list_item_check_n);
            }
            
            if (contact.getPortraitAt(0) != null) {
                // -1 is passed as the portrait id when the contact has no first portrait. Both
                // calls supply the contact's own placeholder bitmap.
                PortraitLoader.getInstance().displayWithBitmap(contact.getContactId(), contact.getPortraitAt(0).portraitId, 0, holder.portraitView, PortraitHelper.getContactPortrait(contact));
            } else {
                PortraitLoader.getInstance().displayWithBitmap(contact.getContactId(), -1L, 0, holder.portraitView, PortraitHelper.getContactPortrait(contact));
            }
            holder.nameView.setText(contact.getDisplayName());
            
            if (StringUtils.isBlank(contact.getPhoneNumber() + "")) {
                holder.noticeView.setVisibility(View.GONE);
            } else {
                holder.noticeView.setVisibility(View.VISIBLE);
                holder.noticeView.setText(contact.getPhoneNumber() + "");
            }
            holder.position = position;
        }
        if (holder.headerView != null) {
            holder.headerView.setText(item.section);
        }
        // getSectionForPosition maps the row to its section, and getPositionForSection maps back
        // to that section's first row. For example, if section B starts at row 5, row 5 shows the
        // header and row 6 hides it.
        if (getPositionForSection(getSectionForPosition(position)) == position) {
            holder.headerView.setVisibility(View.VISIBLE);
        } else {
            holder.headerView.setVisibility(View.GONE);
        }
        return convertView;
        
    }
    
}
