/*
 * Binds a sectioned contact list whose SectionItem entries hold either a ConversationItem or a
 * PortraitItem, building on SectionListAdapter. getView reuses a SectionItemHolder from the row's
 * tag and then picks a row layout by the kind of item. Sessions of type -1000 get the arrow
 * layout. Other conversations set their portrait one way for groups (type 2) and another for other
 * sessions. Then the tag icon, the invite view and the title depend on the pinned and friend
 * flags, the mobile number pattern, whether sync is running, the online state and cached nickname
 * data. PortraitItem rows get the arrow layout with nickname and mood.
 */
package com.obvalin.feiliao.ui.activity.contact_list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ChatListManager;
import com.obvalin.feiliao.cache.SynchronizeManager;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionListAdapter;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public final class SectionContactAdapter extends SectionListAdapter
{
    /**
     * These three are working fields that each getView call overwrites; from the point where they
     * are copied into locals, the method uses the local copies.
     */
    private SectionItemHolder holder;
    private SectionItem sectionItem;
    private ConversationItem contactInfo;
    
    private SynchronizeManager config;
    private ChatListManager contactCache;
    
    private ViewGroup contactContainer;
    
    private ArrayList items2 = new ArrayList();
    private PortraitItem contact;
    private View.OnClickListener inviteListener;
    
    /**
     * Takes the sync manager and the profile manager from the AppCore singleton once. getView uses
     * them for the running check and for nickname lookups.
     */
    public SectionContactAdapter(Context context, List itemList, List sectionList)
    {
        super(context, itemList, sectionList);
        config = AppCore.getInstance().getSynchronizeManager();
        contactCache = AppCore.getInstance().getProfileManager();
    }

    /** Hears the invite of a row; the invite's tag is the row's position. */
    public final void setInviteListener(View.OnClickListener listener)
    {
        inviteListener = listener;
    }

    /**
     * Puts the right-hand area into the arrow-only state: the top, separator and invite views are
     * hidden, and the center area and contact_list_fetion_arrow are shown. It writes to the holder
     * field, so getView has to set holder before calling it.
     */
    private void rebuildSections()
    {
        holder.rightTop.setVisibility(View.GONE);// 最右上方的view
        holder.rightCenter.setVisibility(View.VISIBLE);// LinearLayout
        holder.separator.setVisibility(View.GONE);// 右下的挡线
        holder.invite.setVisibility(View.GONE);// 邀请
        holder.arrow.setBackgroundResource(R.drawable.contact_list_fetion_arrow);
        holder.arrow.setVisibility(View.VISIBLE);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        
        {
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.contact_section_list_item, null);
                holder = new SectionItemHolder(this);
                
                // 图像
                holder.portrait = (ImageView) convertView.findViewById(R.id.contact_list_item_portrait);
                holder.portraitFront = (ImageView) convertView.findViewById(R.id.contact_list_item_portrait_front);
                holder.name = (TextView) convertView.findViewById(R.id.contact_list_item_name);                 // 昵称
                holder.notice = (TextView) convertView.findViewById(R.id.contact_list_item_notice);
                holder.rightTop = (RelativeLayout) convertView.findViewById(R.id.contact_list_item_right_top);  // 最右上方的view
                holder.tagIcon = (ImageView) convertView.findViewById(R.id.contact_list_item_tag_icon);         // 标签
                holder.rightCenter = (LinearLayout) convertView.findViewById(R.id.contact_list_item_right_center);// 最右边的LinearLayout
                holder.separator = (TextView) convertView.findViewById(R.id.contact_list_item_seprator);        // 右下的挡线
                holder.invite = (TextView) convertView.findViewById(R.id.contact_list_item_invit);              // 邀请
                holder.invite.setOnClickListener(inviteListener);
                holder.arrow = (ImageView) convertView.findViewById(R.id.contact_list_item_arrow);              // 最右边的箭头
                holder.header = (TextView) convertView.findViewById(R.id.header);                               // 分组标题
                convertView.setTag(holder);
                // itemLayoutParams is inherited from SectionListAdapter, and is set only on newly
                // inflated rows.
                convertView.setLayoutParams(itemLayoutParams);
            } else
            {
                holder = (SectionItemHolder) convertView.getTag();
            }
            
            PortraitLoader.getInstance();
            // Runs on every bind, including recycled rows, before any new picture request for this
            // ImageView.
            PortraitLoader.resetTag(holder.portrait);
            
            sectionItem = (SectionItem) items.get(position);
            // A null entry returns the row as it is, so a recycled view keeps whatever content it
            // had before.
            if (sectionItem == null)
            {
                return convertView;
            }
            contactContainer = (ViewGroup) convertView.findViewById(R.id.contact_list_item);
            
            final ViewGroup container = contactContainer;
            // These final locals shadow the fields of the same names for the rest of the method.
            final SectionItemHolder holder = this.holder;
            final SectionItem sectionItem = this.sectionItem;
            final Object item = sectionItem.data;
            
            // item是ConversationItem
            if (item instanceof ConversationItem)
            {
                contactInfo = (ConversationItem) item;
                // Type -1000 rows get a default portrait with no loader request and never read the
                // sync state.
                if ((contactInfo.getSessionType() == -1000L))
                {
                    rebuildSections();
                    holder.portrait.setImageBitmap(getDefaultPortrait(contactInfo));
                    holder.portraitFront.setBackgroundResource(R.drawable.contact_list_item_icon_front);
                    holder.portrait.setTag(position);
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.name.setText(contactInfo.getTitle());
                    if ((StringUtils.isBlank(contactInfo.getName())))
                    {
                        holder.notice.setVisibility(View.GONE);
                    } else
                    {
                        holder.notice.setVisibility(0);
                        holder.notice.setText(contactInfo.getName());
                    }
                } else
                {
                    // Read once per bind. While it is true, every row that is neither pinned nor a
                    // friend takes the invite layout and skips the online check.
                    final boolean isSyncRunning = config.isRunning();// 是否在跟服务器同步
                    holder.portrait.setBackgroundDrawable(null);
                    
                    // 群聊
                    if (contactInfo.getSessionType() == 2)
                    {
                        // The group is looked up by peer id. Its portrait index picks a built-in
                        // resource, and indexes above 0xff (255) also request a loaded picture
                        // with group_head_default as the fallback. For example, index 3 shows only
                        // the resource, while index 300 also starts a load.
                        GroupSession group = AppCore.getInstance().getDataCache().findThread(contactInfo.getPeerId());
                        if (group != null)
                        {
                            holder.portrait.setImageResource(GroupSession.getPortraitResId(group
                                    .getPortraitIndex()));
                            if (group.getPortraitIndex() > 0xffL)
                                loader.displayResource(contactInfo.getPeerId(), 5, holder.portrait,
                                        R.drawable.group_head_default);
                        }
                        else
                        {
                            holder.portrait.setImageResource(R.drawable.group_head_default);
                        }
                    }
                    else
                    {
                        // First shows the item's own portrait. If the synced contact has a first
                        // portrait entry, it then asks the loader for that portrait id, using the
                        // same default.
                        holder.portrait.setImageBitmap(PortraitHelper.getItemPortrait(contactInfo));
                        Contact contact = AppCore.getInstance().getSyncManager().findContactById(contactInfo.getId());
                        if ((contact != null) && (contact.getPortraitAt(0) != null))
                            loader.displayBitmap(contact.getPortraitAt(0).portraitId, 0, holder.portrait,
                                    PortraitHelper.getItemPortrait(contactInfo));
                    }
                    
                    holder.portraitFront.setBackgroundResource(R.drawable.contact_list_item_icon_front);
                    holder.portrait.setTag(position);
                    
                    // Used by both the friend branch and the online branch below.
                    PortraitItem cachedItem;
                    // The title set here can be replaced further down by "title(nickname)".
                    holder.name.setText(contactInfo.getTitle());
                    
                    if ((StringUtils.isBlank(contactInfo.getName())))
                    {// 昵称
                           holder.notice.setVisibility(View.GONE);
                       }
                    else
                    {
                           holder.notice.setVisibility(0);
                           holder.notice.setText(contactInfo.getName());
                       }
                    // Favorites take precedence over the free-SMS (isFriend) and invite branches.
                    // Only group sessions get the group front frame.
                    if (contactInfo.isPinned())
                    {// 收藏
                        holder.rightTop.setVisibility(View.GONE);
                        holder.tagIcon.setBackgroundResource(R.drawable.ic_feiliao_tag);
                        holder.rightCenter.setVisibility(View.GONE);
                        holder.arrow.setVisibility(View.GONE);
                        if (contactInfo.getSessionType() == 2)
                             holder.portraitFront.setBackgroundResource(R.drawable.contact_list_item_icon_group_front);
                    }
                    else if (contactInfo.isFriend())
                    {// 免费短信
                        holder.rightTop.setVisibility(View.GONE);
                        holder.tagIcon.setBackgroundResource(R.drawable.ic_free_msg_tag);
                        holder.rightCenter.setVisibility(View.GONE);
                        holder.arrow.setVisibility(View.GONE);
                        // The nickname is added only when a cached item with a non-blank nickname
                        // exists and the displayInteractSurname setting is on. For id abc and nickname xyz
                        // this gives "abc(xyz)".
                        cachedItem = contactCache.findLastItemByKey(contactInfo.getPhoneNumber());
                        if ((cachedItem != null) && !(StringUtils.isBlank(cachedItem.getFetionNickName())))
                        {// 昵称
                               if (AppCore.getInstance().getStorageManager().userSettings.displayInteractSurname)
                                holder.name.setText(new StringBuilder(String.valueOf(contactInfo.getTitle()))
                                        .append("(").append(cachedItem.getFetionNickName()).append(")").toString());
                               else
                                holder.name.setText(contactInfo.getTitle());
                           }
                    }
                    else
                    {
                        // When the number fails the mobile pattern, or whenever sync is running,
                        // the row shows the center area, the separator and the invite, with the
                        // arrow hidden.
                        if ((!(PhoneNumbers.matchesMobilePattern(contactInfo.getPhoneNumber())) || isSyncRunning))
                        {
                            holder.rightTop.setVisibility(View.GONE);
                            holder.rightCenter.setVisibility(View.VISIBLE);
                            holder.separator.setVisibility(View.VISIBLE);
                            holder.invite.setVisibility(View.VISIBLE);
                            holder.invite.setTag(position);
                            holder.arrow.setVisibility(View.GONE);
                        }
                        else// 手机号码
                        {
                            // A mobile number starts in the same invite layout. The invite is
                            // hidden only when the number is online and a cached item is found for
                            // it.
                            holder.rightTop.setVisibility(View.GONE);
                            holder.rightCenter.setVisibility(View.VISIBLE);
                            holder.separator.setVisibility(View.VISIBLE);
                            holder.invite.setVisibility(View.VISIBLE);
                            holder.invite.setTag(position);
                            // Example: if the number is online and the cached nickname is "xyz", a
                            // title "abc" becomes "abc(xyz)" with no invite. If the number is
                            // offline, the plain title stays and the invite shows.
                            if (ContactUtils.isContactOnline(contactInfo.getPhoneNumber()))// 在飞聊服务器上是在线状态
                            {
                                cachedItem = this.contactCache.findLastItemByKey(contactInfo.getPhoneNumber());
                                if (cachedItem != null)
                                {
                                    holder.invite.setVisibility(View.GONE);
                                    
                                    // Here the nickname is appended regardless of the displayInteractSurname
                                    // setting.
                                    if (!(StringUtils.isBlank(cachedItem.getFetionNickName())))
                                        holder.name.setText(new StringBuilder(String.valueOf(contactInfo.getTitle()))
                                                .append("(").append(cachedItem.getFetionNickName()).append(")").toString());
                                }
                                else
                                {
                                    holder.invite.setVisibility(View.VISIBLE);
                                    holder.invite.setTag(position);
                                }
                            }
                            else
                            {
                                holder.invite.setVisibility(View.VISIBLE);
                                holder.invite.setTag(position);
                            }
                            holder.arrow.setVisibility(View.GONE);
                        }
                    }
                }
            }
            else if (item instanceof PortraitItem)
            {
                // PortraitItem rows always reset to the arrow layout and request the picture by
                // contact id, with PortraitHelper's portrait as the default.
                contact = (PortraitItem) item;
                rebuildSections();
                loader.displayBitmap(contact.getContactId(), 1, holder.portrait,
                        PortraitHelper.getPortrait(contact));
                        holder.portraitFront.setBackgroundResource(R.drawable.contact_list_item_icon_front);
                holder.portrait.setTag(position);
                holder.name.setText(contact.getFetionNickName());
                if ((StringUtils.isBlank(contact.getFetionMood()))){
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    holder.notice.setVisibility(8);
                }
                else
                {
                    holder.notice.setVisibility(0);
                    holder.notice.setText(contact.getFetionMood());
                }
            }
            
            if (holder.header != null)
            {
                holder.header.setText(sectionItem.section);
            }
            
            // A header shows only on the first position of its section; the GONE branch removes a
            // header left on a recycled row.
            if (getPositionForSection(getSectionForPosition(position)) == position)
            {
                holder.header.setVisibility(View.VISIBLE);
            } else
            {
                holder.header.setVisibility(View.GONE);
            }
            // Stored last, so the early return for a null entry leaves the holder's previous
            // position in place.
            holder.position = position;
            
            return convertView;
        }
    }
}
