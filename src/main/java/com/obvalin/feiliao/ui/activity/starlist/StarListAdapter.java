/*
 * Binds star list rows: each row shows the robot's portrait and name. The section header text is
 * visible only on the first row of its section. Rows come from the inherited items list, whose
 * SectionItem wrappers carry a RobotInfo as data. Each row's views are cached in a
 * StarListViewHolder stored in the row's tag.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionListAdapter;
import com.obvalin.felio.R;

import java.util.List;

/**
 * 星享适配器
 */
public final class StarListAdapter extends SectionListAdapter {

    // 当前项
    StarListViewHolder holder;

    // 当前联系人
    RobotInfo currentContact;


    /**
     * 实例化
     * 
     * @param context
     * @param contactList
     * @param sectionList
     */
    public StarListAdapter(Context context, List contactList, List sectionList) {
        super(context, contactList, sectionList);
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {

        // A new row is inflated and all its child views are looked up once; a recycled row gets
        // its holder back from the tag.
        if (convertView == null) {
            // 创建列表项
            convertView = inflater.inflate(R.layout.startlist_section_list_item, null);

            // 创建ViewHolder
            holder = new StarListViewHolder(this);

            holder.portraitView = (ImageView) convertView.findViewById(R.id.contact_list_item_portrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.contact_list_item_name);
            holder.noticeView = (TextView) convertView.findViewById(R.id.contact_list_item_notice);
            holder.rightTopLayout = (RelativeLayout) convertView
                            .findViewById(R.id.contact_list_item_right_top);
            holder.tagIconView = (ImageView) convertView
                            .findViewById(R.id.contact_list_item_tag_icon);
            holder.rightCenterLayout = (LinearLayout) convertView
                    .findViewById(R.id.contact_list_item_right_center);
            holder.separatorView = (TextView) convertView
                    .findViewById(R.id.contact_list_item_seprator);
            holder.inviteView = (TextView) convertView.findViewById(R.id.contact_list_item_invit);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.contact_list_item_arrow);
            holder.headerView = (TextView) convertView.findViewById(R.id.header);

            convertView.setTag(holder);
        } else {
            holder = (StarListViewHolder) convertView.getTag();
        }

        // 获取当前联系人
        currentContact = (RobotInfo) ((SectionItem) items.get(pos)).data;

        // 设置头像
        holder.portraitView.setImageBitmap(Contact.defaultPortrait);
        // The default bitmap is set first so a recycled row does not show the previous robot while
        // the portrait loads; only portrait 0 is requested.
        loader.display(currentContact.getPortrait(0).portraitId, 3, holder.portraitView);

        // 设置文本
        holder.nameView.setText(currentContact.getDisplayName());
        // Stored again on every bind, because a recycled holder moves between rows.
        holder.position = pos;

        if (holder.headerView != null) {
            holder.headerView.setText(((SectionItem) items.get(pos)).section);
        }

        // 获取节区位置
        int sectionPosition = getPositionForSection(getSectionForPosition(pos));

        // A row heads its section when that section's first position equals the row's own
        // position, e.g. sections starting at 0 and 4 show headers only on rows 0 and 4.
        if (sectionPosition == pos) {
            holder.headerView.setVisibility(View.VISIBLE);
        } else {
            holder.headerView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
