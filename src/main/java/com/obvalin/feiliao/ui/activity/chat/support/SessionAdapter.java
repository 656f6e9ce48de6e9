/*
 * Feeds a chat session's message list to a ListView, one row per message. The row layout and its
 * left or right bubble view are picked by message type, and binding is handed to the
 * ChatSupportManager singleton, which the constructor sets up with this adapter. A row shows a
 * time header when it opens the list or follows a gap of over ten minutes. In some cases it also
 * shows an avatar whose tag is the sender Contact that CardClickListener opens. A cache of at most
 * 15 bitmaps, keyed by strings such as "42Thumb", is filled and read through the public methods.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.ui.activity.chat.BaseChatActivity;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.feiliao.utils.misc.DateUtils;
import com.obvalin.felio.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 
 * @文件名 : SessionAdapter.java
 * @功能 : 会话消息列表的适配器
 */
public final class SessionAdapter extends BaseAdapter {

    /**
     * Shared PortraitLoader that puts sender portraits into avatar views.
     */
    private static final PortraitLoader imageLoader = PortraitLoader.getInstance();

    /**
     * Held by reference, not copied, so getView reads whatever the caller's list holds at the
     * time.
     */
    private List<BaseMessage> messages = null;

    /**
     * Bitmap cache in insertion order, oldest at index 0; putCachedBitmap caps it at 15 entries,
     * and after releaseCache sets it to null the get, put and recycle methods do nothing.
     */
    private Vector<ThumbCacheEntry> thumbCache = new Vector<ThumbCacheEntry>();
    private LayoutInflater inflater = null;

    /**
     * Package-visible so CardClickListener can start activities from this chat screen.
     */
    BaseChatActivity chatActivity = null;

    // 缓存的左右指针
    private View leftView = null, rightView = null;
    /**
     * Used only to report visible positions and the row count.
     */
    private ListView listView = null;
    /**
     * Overwritten on each getView call with the message of the row being built.
     */
    private BaseMessage currentItem = null;
    /**
     * Indexed by bubbleStyle, which must be 0, 1 or 2, or getBubbleResId throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] bubbleResIds = {R.drawable.bg_outbox, R.drawable.bg_outbox_fetion, R.drawable.bg_outbox_sms};
    private int bubbleStyle = 0;

    /**
     * Calls registerPlayerListener and then setup on the ChatSupportManager singleton, passing
     * this adapter, before any row is built; bubbleStyle is stored after setup.
     */
    public SessionAdapter(BaseChatActivity chatActivity, List<BaseMessage> list, int bubbleStyle, ListView listView) {
        this.messages = list;
        this.chatActivity = chatActivity;
        this.listView = listView;
        inflater = LayoutInflater.from(this.chatActivity);

        // 初始化支持模块
        ChatSupportManager.getInstance().registerPlayerListener();
        ChatSupportManager.getInstance().setup(this.chatActivity, this);
        this.bubbleStyle = bubbleStyle;

    }
    
    public int getBubbleResId() {
        return bubbleResIds[bubbleStyle];
    }

    /**
     * 获取图片消息的Thumb图片
     * 
     * @param messageIndex 消息索引
     */
    public Bitmap getThumbBitmap(Integer messageIndex) {
        // The key is the index text plus "Thumb", so 42 gives "42Thumb", the same scheme
        // putThumbBitmap and recycleThumbs use.
        return getCachedBitmap(String.valueOf(messageIndex) + "Thumb");
    }

    /**
     * 从缓存中获取图片
     */
    public Bitmap getCachedBitmap(String key) {
        // Linear scan that returns the first entry with an equal key; it returns null when the
        // cache was released or the key is absent.
        if (this.thumbCache != null) {
            for (int i = 0; i < this.thumbCache.size(); i++) {
                ThumbCacheEntry entry = (ThumbCacheEntry) this.thumbCache.get(i);
                if (entry.key.equals(key)) {
                    return entry.bitmap;
                }
            }
        }

        return null;
    }

    /**
     * 下载可见Item中下一个语音文件
     */
    public void playNextVoice(int postion) {
        // Scans forward from the row after postion for the first voice message (type 4) whose
        // isAutoPlay is false, and starts it with its list index; nothing happens when none
        // follows.
        for (int j = postion + 1; j < messages.size(); j++) {
            if (messages.get(j).getMessageType() == 4) {
                AudioMessage audio = (AudioMessage) messages.get(j);
                if (!audio.isAutoPlay()) {
                    ChatSupportManager.getInstance().startVoicePlayback(audio, j);
                    break;
                }
            }
        }
    }

    public synchronized void putThumbBitmap(Integer messageIndex, Bitmap bitmap) {
        // Stores under the same "<index>Thumb" key that getThumbBitmap reads.
        putCachedBitmap(String.valueOf(messageIndex) + "Thumb", bitmap);
    }

    /**
     * 将图片存放到指定的关键字缓存中
     */
    public synchronized void putCachedBitmap(String key, Bitmap bitmap) {
        // Null bitmaps are never stored, which lets recycleThumbs call recycle on any entry it
        // finds. The key must be non-null, since every scan calls equals on the stored keys.
        if (thumbCache == null || bitmap == null) {
            return;
        }

        // An existing key is updated in place and keeps its position, so replacing a bitmap does
        // not renew its age for eviction.
        for (int i = 0; i < thumbCache.size(); i++) {
            ThumbCacheEntry item = thumbCache.get(i);
            if (item.key.equals(key)) {
                item.bitmap = bitmap;
                return;
            }
        }

        ThumbCacheEntry item = new ThumbCacheEntry(this);
        item.key = key;
        item.bitmap = bitmap;
        // Evicts the oldest entry before appending, so the cache never exceeds 15: with 15
        // entries, adding a new key drops index 0 and leaves 15.
        if (thumbCache.size() >= 15) {
            ThumbCacheEntry tmp = thumbCache.get(0);

            // The evicted entry's fields are cleared and it leaves the cache; recycle is not
            // called on its bitmap here.
            tmp.bitmap = null;
            tmp.key = null;
            thumbCache.remove(0);
        }

        thumbCache.add(item);
    }

    /**
     * 获取第一个可见的项的索引
     */
    public int getFirstVisibleIndex() {
        return listView.getFirstVisiblePosition();
    }

    /**
     * 获取最后一个可见的项的索引
     */
    public int getLastVisibleIndex() {
        return listView.getLastVisiblePosition();
    }

    /**
     * 清除缓存中的指定图片
     */
    public synchronized void recycleThumbs(int key) {
        // Removes and recycles both the "<key>Thumb" and "<key>Mask" entries, so key 7 clears
        // "7Thumb" and "7Mask"; either may be missing. A recycled bitmap can no longer be drawn.
        if (thumbCache == null) {
            return;
        }

        String imageKey = String.valueOf(key) + "Thumb";
        String maskKey = String.valueOf(key) + "Mask";
        boolean thumbFound = false, maskFound = false;
        ThumbCacheEntry thumbEntry = null, maskEntry = null;
        for (int i = 0; i < thumbCache.size(); i++) {
            ThumbCacheEntry item = thumbCache.get(i);
            if (item.key.equals(imageKey)) {
                thumbFound = true;
                thumbEntry = item;
            }

            if (item.key.equals(maskKey)) {
                maskFound = true;
                maskEntry = item;
            }

            if (thumbFound && maskFound) {
                break;
            }
        }

        if (thumbFound) {
            // The bitmap is non-null here because putCachedBitmap rejects null bitmaps.
            thumbEntry.bitmap.recycle();
            thumbEntry.bitmap = null;
            // The key is nulled before remove(Object), which matches through
            // ThumbCacheEntry.equals on owner and key; live entries keep non-null keys, so the
            // first match is this entry itself.
            thumbEntry.key = null;
            thumbCache.remove(thumbEntry);
        }

        if (maskFound) {
            maskEntry.bitmap.recycle();
            maskEntry.bitmap = null;
            maskEntry.key = null;
            thumbCache.remove(maskEntry);
        }

    }

    /**
     * 获取列表项数目
     */
    public int getListItemCount() {
        // This is the ListView's count, which can differ from getCount when the list has header or
        // footer views.
        return listView.getCount();
    }

    /**
     * After this the cache is null: lookups return null and puts are ignored, while clearCache,
     * which has no null check, must not be called.
     */
    public void releaseCache() {
        thumbCache.clear();
        thumbCache = null;
    }

    public void clearCache() {
        // Empties the cache but keeps it usable for later puts.
        thumbCache.clear();
    }

    @Override
    public int getCount() {
        // A null message list counts as empty.
        return (messages == null ? 0 : messages.size());
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null rather than throwing.
        return (position < getCount() ? messages.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift when messages are inserted before a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The message type is the view type, so ListView only offers a convertView inflated for
        // the same type; the types used, 1 to 12, must stay below getViewTypeCount.
        BaseMessage msg = messages.get(position);
        return msg.getMessageType();
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest message type returned by getItemViewType; a type of 13 or more
        // needs this raised.
        return 13;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 回复Item的中间变量
        View item = convertView;
        // Resource ids of the left and right bubble views; 0 means the layout has no such side, as
        // on the right for types 1 and 11.
        int nLeftID = 0, nRightID = 0;
        currentItem = (BaseMessage) this.messages.get(position);

        // 根据消息类型获取显示View并生成View
        switch (currentItem.getMessageType()) {
            case 2 :
                // A passed convertView is reused as is; it has this type's layout because
                // getItemViewType keys recycling on message type.
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_text, null);
                nLeftID = R.id.session_left_text;
                nRightID = R.id.session_right_text;
                break;
            case 1 :
                item = convertView != null ? convertView : inflater
                        .inflate(R.layout.layout_session_item_sysnotify, null);
                nLeftID = R.id.session_item_sys;
                nRightID = 0;
                break;
            case 3 :
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_image, null);
                nLeftID = R.id.session_left_image;
                nRightID = R.id.session_right_image;
                break;
            case 4 :
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_voice, null);
                // Voice rows carry their list position as the row tag, set on every call so a
                // recycled row gets its new position; the tag is copied to the left view below.
                item.setTag(position);
                nLeftID = R.id.session_left_voice;
                nRightID = R.id.session_right_voice;
                break;
            case 5 :
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_file, null);
                nLeftID = R.id.session_left_file;
                nRightID = R.id.session_right_file;
                break;
            case 6 :
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_video, null);
                nLeftID = R.id.session_left_video;
                nRightID = R.id.session_right_video;
                break;
            case 7 :
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_location,
                        null);
                nLeftID = R.id.session_left_location;
                nRightID = R.id.session_right_location;
                break;
            case 8 :
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_card, null);
                nLeftID = R.id.session_left_card;
                nRightID = R.id.session_right_card;
                break;
            case 9 :
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_kiss, null);
                nLeftID = R.id.session_left_kiss;
                nRightID = R.id.session_right_kiss;
                break;
            case 10 :
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_scratch,
                        null);
                nLeftID = R.id.session_left_scratch;
                nRightID = R.id.session_right_scratch;
                break;
            case 11 :
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_web, null);
                nLeftID = R.id.session_left_webview;
                nRightID = 0;
                break;
            case 12 :
                item = convertView != null ? convertView : inflater.inflate(R.layout.layout_session_item_emoticon,
                        null);
                nLeftID = R.id.session_left_emoticon;
                nRightID = R.id.session_right_emoticon;
                break;
            default :
                break;
        }

        this.leftView = nLeftID > 0 ? item.findViewById(nLeftID) : null;
        if (nLeftID > 0) {
            // Copies the row tag to the left view: the position for voice rows, otherwise whatever
            // tag the row view holds.
            this.leftView.setTag(item.getTag());
        }

        this.rightView = nRightID > 0 ? item.findViewById(nRightID) : null;

        TextView dateTimeView = (TextView) item.findViewById(R.id.session_datatime);
        ImageView avatarView = (ImageView) item.findViewById(R.id.session_avatar);

        // 左侧消息的头像
        ImageView avatarLeftView = (ImageView) item.findViewById(R.id.session_avatar_l);

        // The time header shows on the first row and whenever this message is over 600,000 ms
        // after the previous one: 12:00:00 then 12:10:01 is 601,000 ms and shows it, while exactly
        // 10 minutes does not.
        boolean bSetVisible = (position == 0);
        if (!bSetVisible) {
            long curMsg = messages.get(position).getTime();
            long prevMsg = messages.get(position - 1).getTime();
            if ((curMsg - prevMsg) > (10 * 60 * 1000)) {
                bSetVisible = true;
            }
        }

        if (bSetVisible) {
            dateTimeView.setVisibility(View.VISIBLE);
            String strTime = "";
            long dataMillis = currentItem.getTime();
            // Formats by age: another year uses the full date and time, today only hour and
            // minute, yesterday a localized prefix plus hour and minute, and anything else "MM-dd
            // HH:mm".
            if (!DateUtils.isSameYear(dataMillis, new Date().getTime())) {
                dateTimeView.setText(DateUtils.formatDateTime(dataMillis));
            } else if (DateUtils.isSameDay(dataMillis, new Date().getTime())) {
                chatActivity.getResources();
                strTime = DateUtils.formatHourMinute(dataMillis);
                dateTimeView.setText(strTime);
            } else {
                // 其他情况
                Date msgDate = new Date(dataMillis);
                Date nowDate = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(nowDate);
                long nowMillis = cal.getTimeInMillis();
                long between_hours = (nowMillis - dataMillis) / 1000 / 60 / 60;
                // "yesterday" means the message falls on the calendar day before today; e.g. 23:00
                // seen at 01:00 the next day.
                cal.add(Calendar.DAY_OF_YEAR, -1);
                boolean isTwoDays = DateUtils.isSameDay(dataMillis, cal.getTimeInMillis());
                if (isTwoDays) { // 是否昨天
                    String yesterday = chatActivity.getString(R.string.utils_yesterday) + " ";
                    chatActivity.getResources();
                    strTime = yesterday + DateUtils.formatHourMinute(dataMillis);
                } else {
                    strTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(dataMillis));
                }
                dateTimeView.setText(strTime);
            }
        } else {
            dateTimeView.setVisibility(View.GONE);
        }

        PortraitLoader.getInstance();
        PortraitLoader.resetTag(avatarView);

        // Session type 1 shows no avatar and removes the click listener, so those rows open no
        // card.
        if (currentItem.getSession().getType() == 1) {
            avatarLeftView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            avatarView.setOnClickListener(null);
        } else {
            // Within other sessions the avatar shows only for direction 1 or for type 1 messages;
            // every other row hides both avatar views.
            if (currentItem.getDirection() != 1 && currentItem.getMessageType() != 1) {
                // 如果不是正常消息，不显示Avater
                avatarLeftView.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
            } else {
                avatarLeftView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                // Without a sync manager the avatar stays hidden with a null tag, yet it still
                // gets the click listener.
                if (AppCore.getInstance().getSyncManager() != null) {
                    Contact remoteContact = AppCore.getInstance().getSyncManager()
                            .findContactById(currentItem.getSenderId());
                    if (remoteContact != null) {
                        // Uses the contact's first portrait entry when present, giving the loader
                        // PortraitHelper's bitmap as a fallback; an unknown sender gets the
                        // default portrait.
                        PortraitImageLoader contactMember = remoteContact.getPortraitAt(0);
                        if (contactMember != null) {
                            imageLoader.displayWithBitmap(remoteContact.getContactId(),
                                    contactMember.portraitId, 0, avatarView, PortraitHelper.getContactPortrait(remoteContact));
                        } else {
                            avatarView.setImageBitmap(PortraitHelper.getContactPortrait(remoteContact));
                        }
                    } else {
                        avatarView.setImageResource(R.drawable.default_portrait_feiliao);
                    }

                    // This tag is what CardClickListener reads; a null contact makes the tap do
                    // nothing.
                    avatarView.setTag(remoteContact);

                } else {
                    avatarView.setVisibility(View.GONE);
                    avatarView.setTag(null);
                }
                avatarView.setOnClickListener(avatarClickListener);
            }
        }

        if (this.leftView != null) {
            // Both sides start hidden on every call, because a recycled row may still show the
            // side its previous message used.
            this.leftView.setVisibility(View.GONE);
        }

        if (this.rightView != null) {
            this.rightView.setVisibility(View.GONE);
        }

        // Direction 1 messages bind to the right view and all others to the left; types 1 and 11
        // have only a left binder, matching their right id of 0.
        if (currentItem.getDirection() == 1) {
            switch (currentItem.getMessageType()) {
                case 2 : {
                    ChatSupportManager.getInstance().bindTextRight(currentItem, this.rightView);
                }
                    break;
                case 3 : {
                    ChatSupportManager.getInstance().bindImageRight(currentItem, this.rightView);
                }
                    break;
                case 4 : {
                    ChatSupportManager.getInstance().bindVoiceRight(currentItem, this.rightView);
                }
                    break;
                case 5 : {
                    ChatSupportManager.getInstance().bindFileRight(currentItem, this.rightView);
                }
                    break;
                case 6 : {
                    ChatSupportManager.getInstance().bindVideoRight(currentItem, this.rightView);
                }
                    break;
                case 7 : {
                    ChatSupportManager.getInstance().bindLocationRight(currentItem, this.rightView);
                }
                    break;
                case 8 : {
                    ChatSupportManager.getInstance().bindCardRight(currentItem, this.rightView);
                }
                    break;
                case 9 : {
                    ChatSupportManager.getInstance().bindKissRight(currentItem, this.rightView);
                }
                    break;
                case 10 : {
                    ChatSupportManager.getInstance().bindScratchRight(currentItem, this.rightView);
                }
                    break;
                case 12 : {
                    ChatSupportManager.getInstance().bindEmoticonRight(currentItem, this.rightView);
                }
                    break;
                default :
                    break;
            }
        } else {
            switch (currentItem.getMessageType()) {
                case 2 : {
                    ChatSupportManager.getInstance().bindTextLeft(currentItem, this.leftView);
                }
                    break;
                case 1 : {
                    ChatSupportManager.getInstance();
                    // bindSystemNotify is static, so it is called on the class rather than on the
                    // instance.
                    ChatSupportManager.bindSystemNotify(currentItem, this.leftView);
                }
                    break;
                case 3 : {
                    ChatSupportManager.getInstance().bindImageLeft(currentItem, this.leftView);
                }
                    break;
                case 4 : {
                    ChatSupportManager.getInstance().bindVoiceLeft(currentItem, this.leftView);
                }
                    break;
                case 5 : {
                    ChatSupportManager.getInstance().bindFileLeft(currentItem, this.leftView);
                }
                    break;
                case 6 : {
                    ChatSupportManager.getInstance().bindVideoLeft(currentItem, this.leftView);
                }
                    break;
                case 7 : {
                    ChatSupportManager.getInstance().bindLocationLeft(currentItem, this.leftView);
                }
                    break;
                case 8 : {
                    ChatSupportManager.getInstance().bindCardLeft(currentItem, this.leftView);
                }
                    break;
                case 9 : {
                    ChatSupportManager.getInstance().bindKissLeft(currentItem, this.leftView);
                }
                    break;
                case 10 : {
                    ChatSupportManager.getInstance().bindScratchLeft(currentItem, this.leftView);
                }
                    break;
                case 12 : {
                    ChatSupportManager.getInstance().bindEmoticonLeft(currentItem, this.leftView);
                }
                    break;
                case 11 : {
                    ChatSupportManager.getInstance().bindWebViewLeft(currentItem, this.leftView);
                }
                    break;
                default :
                    break;
            }
        }

        return item;
    }

    /**
     * 点击头像打开名片
     */
    private View.OnClickListener avatarClickListener = new CardClickListener(this);
}
