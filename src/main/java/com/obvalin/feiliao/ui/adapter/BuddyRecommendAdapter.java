/*
 * Backs a list of ContactItem rows for friend requests and recommendations. setItems copies the
 * list and refreshes the view. getView takes a ViewHolder from the row's tag and fills the time,
 * type label, name, signature and portrait. It then chooses the background and action panels from
 * the item's type and status. Each clickable view carries its ContactItem as a tag, which three
 * shared listeners read back. Accept and reject change the item's state, record a number and
 * refresh the list, while a portrait tap opens that contact's card.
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
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactItem;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 加好友
 * 
 */
public final class BuddyRecommendAdapter extends BaseAdapter {

    /**
     * Static, so one loader instance serves every adapter; portraits go through it with a fallback
     * bitmap.
     */
    private static PortraitLoader imageLoader = PortraitLoader.getInstance();
    private List items = new ArrayList();
    private LayoutInflater inflater = null;
    /**
     * These three are overwritten on every getView call, so they describe only the last row bound;
     * the listeners read their item from the view tag instead.
     */
    ContactItem currentItem = null;
    Context context = null;
    ViewHolder holder = null;

    public BuddyRecommendAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Returns null past the end; a negative position is not checked and reaches List.get.
     */
    public final synchronized ContactItem getItemAt(int position) {
        if (position < items.size()) {
            return (ContactItem) items.get(position);
        }
        return null;
    }

    public final void setItems(List items) {
        // Copies the caller's list, so later changes to it do not reach the adapter until setItems
        // is called again.
        this.items = new ArrayList(items);
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to a particular item across setItems
        // calls.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row inflates the layout once and caches every child view in a ViewHolder set as
        // its tag; a recycled row gets them back from the tag without findViewById.
        if (convertView == null) {
            holder = new ViewHolder(this);

            convertView = inflater.inflate(R.layout.layout_buddy_recommend_item, null);
            holder.contentPanel = convertView.findViewById(R.id.buddy_recommend_item_content_panel);
            holder.actionPanel = convertView.findViewById(R.id.buddy_recommend_item_action_panel);
            holder.timeText = (TextView) convertView.findViewById(R.id.buddy_recommend_item_time);
            holder.typeText = (TextView) convertView.findViewById(R.id.buddy_recommend_item_type);
            holder.nameText = (TextView) convertView.findViewById(R.id.buddy_recommend_item_name);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.buddy_recommend_item_content);
            holder.distanceText = (TextView) convertView
                    .findViewById(R.id.buddy_recommend_item_distance);
            holder.portrait = (ImageView) convertView.findViewById(R.id.buddy_recommend_item_portrait);
            holder.untreatedPanel = convertView
                    .findViewById(R.id.buddy_recommend_item_untreated_panel);
            holder.processedPanel = convertView
                    .findViewById(R.id.buddy_recommend_item_processed_panel);

            holder.centerButton = (TextView) convertView
                    .findViewById(R.id.buddy_recommend_item_button_center);

            holder.leftButton = (TextView) convertView
                    .findViewById(R.id.buddy_recommend_item_button_left);
            holder.rightButton = (TextView) convertView
                    .findViewById(R.id.buddy_recommend_item_button_right);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly rather than through getItemAt; positions come from the list view
        // and stay below getCount.
        currentItem = (ContactItem) items.get(position);

        // 时间格式：年-月-日 时:分，分钟补足两位
        long time = currentItem.getLastMessageTime();
        // Uses the Date getters in the default time zone: getYear counts from 1900 and getMonth
        // from 0, hence the offsets. Only minutes are padded, so hour 9 and minute 7 print as
        // 9:07, and month and day stay unpadded.
        Date date = new Date(time);
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int hours = date.getHours();
        int minutes = date.getMinutes();
        holder.timeText.setText(year + "-" + month + "-" + day + " " + hours + ":"
                + (minutes < 10 ? "0" + minutes : String.valueOf(minutes)));

        // Type 1 gets the sayhi label, type 2 the contact-friend label, and any other type the
        // unknown label.
        switch (currentItem.getType()) {
            case 1:
                holder.typeText.setText(context.getString(R.string.sayhi));
                break;
            case 2:
                holder.typeText.setText(context.getString(R.string.buddyrecommend_contactfriend));
                break;
            default:
                holder.typeText.setText(context.getString(R.string.buddyrecommend_unknow));
                break;
        }
        holder.nameText.setText(currentItem.getContactName());
        holder.contentText.setText(currentItem.getSignature());
        // Only type 1 shows the distance line, filled from getPinyin; other types hide it so a
        // recycled row does not keep an earlier value visible.
        if (currentItem.getType() == 1) {
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(currentItem.getPinyin());
        } else {
            holder.distanceText.setVisibility(View.GONE);
        }

        Contact contact = AppCore.getInstance().getSyncManager()
                .findContactById(currentItem.getContactId());
        PortraitLoader.getInstance();
        // resetTag is applied to the recycled ImageView before a new image is chosen for it.
        PortraitLoader.resetTag(holder.portrait);
        // There are three outcomes. A found contact with a first portrait entry loads it by
        // portraitId, with the contact's own bitmap as fallback. A contact without one shows that
        // bitmap directly. An id the sync manager cannot find shows default_portrait.
        if (contact != null) {
            PortraitImageLoader pic = contact.getPortraitAt(0);
            if (pic != null)
                imageLoader.displayBitmap(pic.portraitId,
                        contact.getType(), holder.portrait,
                        PortraitHelper.getContactPortrait(contact));
            else
                holder.portrait.setImageBitmap(PortraitHelper
                        .getContactPortrait(contact));

        } else {
            holder.portrait.setImageResource(R.drawable.default_portrait);
        }

        // portrait只有进入好友资料操作
        holder.portrait.setTag(currentItem);
        holder.portrait.setOnClickListener(inviteListener);

        holder.contentPanel.setTag(currentItem);

        // Type 2 hides the action panel. Type 1 shows it and lets status choose the sub-panel: 2
        // shows the accept and reject buttons, while 1 and 3 show a disabled center button with
        // agreed or refused text. For type 1 with another status both sub-panels stay visible.
        // Other types keep whatever background and panel state the recycled view had.
        if (currentItem.getType() == 2) {
            holder.contentPanel.setBackgroundResource(R.drawable.multi_send_member);
            holder.actionPanel.setVisibility(View.GONE);
        } else if (currentItem.getType() == 1) {
            holder.contentPanel.setBackgroundResource(R.drawable.box_top);
            holder.actionPanel.setVisibility(View.VISIBLE);
            holder.untreatedPanel.setVisibility(View.VISIBLE);
            holder.processedPanel.setVisibility(View.VISIBLE);
            if (currentItem.getStatus() == 2) {
                holder.untreatedPanel.setVisibility(View.VISIBLE);
                holder.processedPanel.setVisibility(View.GONE);
                holder.leftButton.setTag(currentItem);
                holder.rightButton.setTag(currentItem);
                holder.leftButton.setOnClickListener(acceptListener);
                holder.rightButton.setOnClickListener(rejectListener);
            } else if (currentItem.getStatus() == 1) {
                holder.untreatedPanel.setVisibility(View.GONE);
                holder.processedPanel.setVisibility(View.VISIBLE);
                holder.centerButton.setEnabled(false);
                holder.centerButton.setText(R.string.buddyrecommend_hasagreed);
            } else if (currentItem.getStatus() == 3) {
                holder.untreatedPanel.setVisibility(View.GONE);
                holder.processedPanel.setVisibility(View.VISIBLE);
                holder.centerButton.setEnabled(false);
                holder.centerButton.setText(R.string.buddyrecommend_hasrefuse);
            }
        }

        return convertView;
    }


    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Reads the ContactItem that getView put on the button, calls markPending on it, and
            // records 17001. The refresh makes getView redraw the row from the item's new status.
            ContactItem item = (ContactItem) v.getTag();
            item.markPending();

            // 统计点击【接受】
            CrashReporter.getInstance().recordCrash(17001);

            BuddyRecommendAdapter.this.notifyDataSetChanged();
        }
    };

    private View.OnClickListener rejectListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Same path as accept, but calls markRejected and records 17002.
            ContactItem item = (ContactItem) v.getTag();
            item.markRejected();

            // 统计点击【拒绝】
            CrashReporter.getInstance().recordCrash(17002);

            BuddyRecommendAdapter.this.notifyDataSetChanged();
        }
    };

    private View.OnClickListener inviteListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The item comes from the portrait's tag, so the card opened matches the row that was
            // tapped even after views are recycled.
            ContactItem item = (ContactItem) v.getTag();
            ActivityLauncher.startFeiliaoCard(context, item
                    .getContactId());
        }
    };

}
