/*
 * Tracks the checked contacts in selectedIds, a list that keeps the order of checking and gets no
 * duplicates from select because select looks before it adds. getView reads the list to choose
 * each row's check drawable and takes the contact and the section at that position from the
 * inherited items list. getSelectedIds returns the live list, so changes a caller makes through it
 * are seen by later binds and skip the duplicate check.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionListAdapter;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list of contacts in which any number can be checked, by contact id, in the order they
 * were checked.
 */
public final class ContactSelectAdapter extends SectionListAdapter {

    private final List<Long> selectedIds = new ArrayList<Long>();

    public ContactSelectAdapter(Context context, List sections, List items) {
        super(context, sections, items);
    }

    /**
     * A linear scan that matches by Long value, not by identity.
     */
    public final boolean isSelected(Long contactId) {
        return this.selectedIds.contains(contactId);
    }

    public final void select(Long contactId) {
        if (!this.selectedIds.contains(contactId)) {
            this.selectedIds.add(contactId);
        }
    }

    /**
     * Removes by value; an id that is not checked leaves the list unchanged.
     */
    public final void unselect(long contactId) {
        this.selectedIds.remove(Long.valueOf(contactId));
    }

    /** Checks the given contacts, as when the screen opens with an earlier choice. */
    public final void selectAll(long[] contactIds) {
        // Ids repeated in the array are added once, and new ids follow the array order after any
        // already checked.
        for (long contactId : contactIds) {
            select(Long.valueOf(contactId));
        }
    }

    public final List<Long> getSelectedIds() {
        // The caller gets the list itself, not a copy.
        return this.selectedIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatcontact_section_list_item, null);
        }
        ImageView checkView = (ImageView) convertView.findViewById(R.id.chat_contact_list_item_check);
        ImageView portraitView = (ImageView) convertView.findViewById(R.id.contact_list_item_portrait);
        TextView nameView = (TextView) convertView.findViewById(R.id.contact_list_item_name);
        TextView noticeView = (TextView) convertView.findViewById(R.id.contact_list_item_notice);
        TextView headerView = (TextView) convertView.findViewById(R.id.header);

        SectionItem item = (SectionItem) items.get(position);
        Contact contact = (Contact) item.data;
        // Both the visibility and the drawable are set on every bind, so a recycled row never
        // keeps the previous contact's check state.
        checkView.setVisibility(View.VISIBLE);
        checkView.setBackgroundResource(isSelected(Long.valueOf(contact.getContactId()))
                ? R.drawable.contact_list_item_check_s : R.drawable.contact_list_item_check_n);

        PortraitLoader.resetTag(portraitView);
        // -1 is passed when the contact has no first portrait entry.
        long portraitId = contact.getPortraitAt(0) != null ? contact.getPortraitAt(0).portraitId : -1L;
        PortraitLoader.getInstance().displayWithBitmap(contact.getContactId(), portraitId, 0, portraitView,
                PortraitHelper.getContactPortrait(contact));
        nameView.setText(contact.getDisplayName());
        // The notice line shows whatever getGender returns, and it is hidden when that value is
        // blank.
        String signature = contact.getGender();
        if (StringUtils.isBlank(signature)) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(signature);
        }

        headerView.setText(item.section);
        // The header shows on the first row of its section only.
        if (getPositionForSection(getSectionForPosition(position)) == position) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
