/*
 * Lists group members as Contacts in a boxed column and allows removal unless mode is 1. getView
 * draws each row: the top box on the first row, a divider after every row but the last, the
 * portrait, and either the self label or the display name with a remove button. The adapter is
 * also the click listener. In mode 1 a portrait tap opens another member's card. A remove tap
 * deletes that row, updates the optional count text against memberLimit, and refreshes. addMember,
 * setMembers and removeMember change the list without refreshing.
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
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public final class GroupMemberAdapter extends BaseAdapter implements View.OnClickListener {

    private static PortraitLoader imageLoader = PortraitLoader.getInstance();
    private List members = new ArrayList();
    private Context context = null;
    /**
     * 1 means view-only: remove buttons are hidden and portrait taps open cards. Any other value
     * allows removal and makes portrait taps do nothing.
     */
    private int mode = 0;
    /**
     * Shown only in the count text after a removal in onClick; 0 until setMemberLimit is called.
     */
    private int memberLimit = 0;
    /**
     * May be null, in which case removals skip the count update.
     */
    private TextView countText = null;

    /**
     * 构造函数
     */
    public GroupMemberAdapter(Context context, int mode, TextView countText) {
        this.context = context;
        this.mode = mode;
        this.countText = countText;
    }

    public final Contact getMember(int index) {
        if (index >= 0 && index < members.size()) {
            return (Contact) members.get(index);
        }

        return null;
    }

    public final void addMember(Contact contact) {
        members.add(contact);
    }

    public final void setMembers(List list) {
        // Keeps the caller's list object itself, so removals made here also change that list.
        this.members = list;
    }

    public final long[] getMemberIds() {
        // One id per member in display order; the array is empty when there are no members.
        long[] ids = new long[members.size()];

        for (int i = 0; i < members.size(); i++) {
            ids[i] = ((Contact) members.get(i)).getContactId();
        }

        return ids;
    }

    public final void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public final void removeMember(int index) {
        members.remove(index);
    }

    @Override
    public final int getCount() {
        return members.size();
    }

    @Override
    public final Object getItem(int position) {
        return getMember(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member, null);
        }
        View paddingContain = convertView.findViewById(R.id.item_group_member_panel);
        // Only the first row gets the top box background; every later row gets the middle one.
        if (position == 0) {
            paddingContain.setBackgroundResource(R.drawable.box_top);
        } else {
            paddingContain.setBackgroundResource(R.drawable.box_middle);
        }
        Contact member = getMember(position);

        TextView name = (TextView) convertView.findViewById(R.id.item_group_member_name);
        TextView remove = (TextView) convertView.findViewById(R.id.item_group_member_remove);
        TextView line = (TextView) convertView.findViewById(R.id.item_group_member_line);
        ImageView portrait = (ImageView) convertView.findViewById(R.id.item_group_member_smallhead);

        // The divider is hidden on the last row only, so the column has no trailing line.
        if (position == (members.size() - 1)) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // member is non-null here because getMember returns null only outside 0..size-1.
        PortraitImageLoader pic = member.getPortraitAt(0);
        PortraitLoader.getInstance();
        PortraitLoader.resetTag(portrait);
        if (pic != null) {
            imageLoader.displayResource(pic.portraitId, member.getType(),
                    portrait, R.drawable.default_contact_portrait);
        }
        else {
            portrait.setImageResource(R.drawable.default_contact_portrait);
        }

        // portrait只有进入好友资料操作
        portrait.setTag(member);
        portrait.setOnClickListener(this);
        // 添加情况
        // 自己的卡片
        if (AppCore.getInstance().getSyncManager().getSelfContact().getContactId() == member.getContactId()) {
            remove.setVisibility(View.GONE);
            name.setText(R.string.mycard_tag);
        } else {
            name.setText(member.getDisplayName());
            // 查看情况
            if (mode == 1) {
                remove.setVisibility(View.GONE);
                remove.setOnClickListener(null);
            } else {
                // The tag holds the position at bind time and is read back in onClick as the index
                // to remove; the refresh after removal rebinds rows, so tags follow the new
                // positions.
                remove.setTag(position);
                remove.setVisibility(View.VISIBLE);
                remove.setOnClickListener(this);
            }
        }

        return convertView;
    }

    @Override
    public final void onClick(View v) {
        // portrait头像
        if (v.getId() == R.id.item_group_member_smallhead) {
            if (mode == 1) {
                Contact contact = (Contact) v.getTag();
                // The user's own contact opens no card.
                if (AppCore.getInstance().getSyncManager().getSelfContact().getContactId() != contact.getContactId()) {
                    ActivityLauncher.startFeiliaoCard(
                            context,
                            contact.getContactId());
                }
            }
        }
        // 删除
        else if (v.getId() == R.id.item_group_member_remove) {
            // Example: members A, B, C with remove tapped on row 1 removes B, the count text shows
            // 2 against memberLimit, and the refresh retags C as position 1.
            int index = (Integer) v.getTag();
            members.remove(index);
            if (countText != null) {
                countText.setText(context.getString(R.string.chat_group_member_number,
                        getCount(), String.valueOf(memberLimit)));
            }
            notifyDataSetChanged();
        }
    }

}
