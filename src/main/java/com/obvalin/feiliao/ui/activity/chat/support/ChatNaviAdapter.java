/*
 * Builds each conversation row in getView from the session at that position. findDisplayItem gives
 * placeholder chats a fixed displayItems row; otherwise the session type chooses group,
 * multiple-chat or peer naming. getPortrait rounds each portrait once and caches it under a key
 * that depends on the row kind. The cache is shared by all rows and lasts until clearCaches, so a
 * new picture under the same key does not show until then. summary turns the last message into the
 * preview text for rows that are not placeholders.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.misc.DateUtils;
import com.obvalin.felio.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the conversation list: portrait, name, the last message, its time and the unread count.
 * One-to-one chats with the negative placeholder ids (-1 Fetion, -2 friend recommendation) show
 * the matching ResourceTable.displayItems entry. A click on the portrait goes to the click
 * listener with the row position as the view's tag.
 */
public final class ChatNaviAdapter extends BaseAdapter {

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Kept by reference. getCount accepts null, but getItem and getView index into it, so rows can
     * only be built from a non-null list whose elements are ChatMessageList.
     */
    private final List sessions;

    /**
     * May still be null; getView attaches whatever value is current when a row is bound, so a
     * later change reaches a row only when it is bound again.
     */
    private View.OnClickListener clickListener;

    /** Rounded portraits by row key, so scrolling does not round them again. */
    private final HashMap<String, Bitmap> portraits = new HashMap<String, Bitmap>();

    public ChatNaviAdapter(Context context, List sessions) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sessions = sessions;
    }

    public final void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /** Drops the cached portraits; they are made again when rows are shown. */
    public final void clearCaches() {
        this.portraits.clear();
    }

    @Override
    public int getCount() {
        return this.sessions == null ? 0 : this.sessions.size();
    }

    @Override
    public Object getItem(int position) {
        return this.sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused as is; every field below is set again, so nothing from the
            // previous row survives.
            view = this.inflater.inflate(R.layout.chat_navi_list_item, null);
        }
        ImageView portraitView = (ImageView) view.findViewById(R.id.chat_navi_item_portrait);
        TextView nameView = (TextView) view.findViewById(R.id.chat_navi_item_name);
        TextView contentView = (TextView) view.findViewById(R.id.chat_navi_item_content);
        TextView timeView = (TextView) view.findViewById(R.id.chat_navi_item_time);
        TextView unreadView = (TextView) view.findViewById(R.id.chat_navi_item_unread);

        // Type 2 sessions must be GroupSession, and any type other than 2 or 3 is cast to
        // ChatSession.
        ChatMessageList session = (ChatMessageList) this.sessions.get(position);
        int[] displayItem = findDisplayItem(session);
        // The columns of a displayItems row are the id, the portrait drawable, and string
        // resources for the name and the content. For id -1 the cache key is "item-1".
        if (displayItem != null) {
            nameView.setText(displayItem[2]);
            contentView.setText(displayItem[3]);
            portraitView.setImageBitmap(getPortrait("item" + displayItem[0], displayItem[1], null));
        } else if (session.getType() == 2) {
            GroupSession group = (GroupSession) session;
            nameView.setText(group.getGroupName());
            portraitView.setImageBitmap(getPortrait("group" + group.getGroupId(),
                    GroupSession.getPortraitResId(group.getPortraitIndex()), null));
        } else if (session.getType() == 3) {
            nameView.setText(R.string.navigate_groupMsg_title);
            portraitView.setImageBitmap(getPortrait("multiple", R.drawable.multiple_chat_icon, null));
        } else {
            long peerId = ((ChatSession) session).getConversationId();
            SortableItem peer = AppCore.getInstance().getSyncManager().findAnyItem(peerId);
            nameView.setText(peer != null ? peer.getDisplayName() : String.valueOf(peerId));
            portraitView.setImageBitmap(getPortrait("peer" + peerId, 0,
                    peer != null ? PortraitHelper.getContactPortrait(peer) : PortraitHelper.otherPortrait));
        }

        BaseMessage last = session.getLastMessage();
        if (displayItem == null) {
            // Placeholder rows keep their fixed content text. Other rows pass the text size in
            // pixels, truncated to an int, so any icons in the preview are sized to the text.
            contentView.setText(last == null ? "" : summary(last, (int) contentView.getTextSize()));
        }
        timeView.setText(last == null ? "" : DateUtils.formatDateTime(last.getTime()));
        // The sent count is the badge number; 0 or less hides the badge.
        if (session.getSentCount() > 0) {
            unreadView.setText(String.valueOf(session.getSentCount()));
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.GONE);
        }

        // The tag is reset on every bind, so a recycled row never reports the position it had
        // before.
        portraitView.setTag(Integer.valueOf(position));
        portraitView.setOnClickListener(this.clickListener);
        return view;
    }

    /** The displayItems row of a placeholder chat, null for real sessions. */
    private static int[] findDisplayItem(ChatMessageList session) {
        // Only a one-to-one chat with a negative session id counts as a placeholder. Its
        // conversation id is then compared with column 0 of each row; for example, -2 matches the
        // row whose first value is -2, and no match gives null.
        if (session.getType() != 1 || session.getSessionId() >= 0) {
            return null;
        }
        long id = ((ChatSession) session).getConversationId();
        for (int[] item : ResourceTable.displayItems) {
            if (item[0] == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * The source, or the bitmap decoded from resId, is used only on a cache miss; on a hit, the
     * first rounded bitmap stored under that key is returned.
     */
    private Bitmap getPortrait(String key, int resId, Bitmap source) {
        Bitmap portrait = this.portraits.get(key);
        if (portrait == null) {
            if (source == null) {
                source = BitmapFactory.decodeResource(this.context.getResources(), resId);
            }
            portrait = PortraitHelper.toRoundedAvatar(source, this.context);
            this.portraits.put(key, portrait);
        }
        return portrait;
    }

    /** The last message as the row shows it: text as it is, other kinds by their label. */
    private CharSequence summary(BaseMessage message, int textSize) {
        // Types 2, 8 and 11 are treated as text, and 3 and 10 share the image label. Any unlisted
        // type yields an empty preview.
        switch (message.getMessageType()) {
            case 2:
            case 8:
            case 11:
                return AppCore.getInstance().getChatManager().buildDisplayText(message.getContent(), textSize);
            case 3:
            case 10:
                return this.context.getString(R.string.chat_navi_list_item_notice_image);
            case 4:
                return this.context.getString(R.string.chat_navi_list_item_notice_voice);
            case 5:
                return this.context.getString(R.string.chat_navi_list_item_notice_file);
            case 6:
                return this.context.getString(R.string.chat_navi_list_item_notice_video);
            case 7:
                return this.context.getString(R.string.chat_navi_list_item_notice_position);
            case 9:
                return this.context.getString(R.string.chat_navi_list_item_notice_throw_kiss);
            case 12:
                return this.context.getString(R.string.chat_navi_list_item_notice_gif);
            default:
                return "";
        }
    }
}
