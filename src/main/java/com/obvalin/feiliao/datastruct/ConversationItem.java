package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;
import com.obvalin.feiliao.utils.pinyin.PinyinConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list row. Ids default to -1 as unset. Several getters resolve values through
 * entryId from the contact manager for session types 1 and 3.
 */
public final class ConversationItem implements Serializable, Cloneable {
    private long sessionId=-1, peerId=-1, entryId=-1;
    private boolean pinned=false;
    private String nameText;
    private String title=null;
    private int sessionType=0;
    private String summary, sortKey=null, sortKeySource=null;
    private long friendFlag = -1;
    private String name;
    /** Thumbnail file name of a group row's portrait (GroupSession.getThumbFileName). */
    private String thumbFileName;

    private long phoneNumber = -1;
    private boolean checked;
    private int position;
    private long value;
    
    public ConversationItem() {
        this.nameText = null;
    }

    /**
     * Orders by getSortKey(), which never returns null, so unnamed items compare as a single
     * space.
     */
    public static int compare(ConversationItem left, ConversationItem right) {
        return left.getSortKey().compareTo(right.getSortKey());
    }
    
    public final void setSessionId(long sessionId) {
    	this.sessionId = sessionId;
    }

    public final long getSessionId() {
        return this.sessionId;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setValue(long value) {
        this.value = value;
    }
    
    /**
     * For session types 1 and 3 the peer id is re-read from the contact's cache id on every call
     * and stored. Other types return the stored value.
     */
    public final long getPeerId() {
        switch (sessionType) {
        case 1:
        case 3:
            ContactEntry entry = AppCore.getInstance().getContactManager()
                .findContactEntry(this.entryId);
            if (entry != null) {
                Contact contact = entry.getContact();
                if (contact != null) {
                    this.peerId = contact.getPhoneId();
                }
            }
            break;
        default:
            break;
        }
        return this.peerId;
    }
    
    public final void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public final long getEntryId() {
        return this.entryId;
    }
    
    public final void setEntryId(long entryId) {
    	this.entryId = entryId;
    }

    /**
     * For types 1 and 3 the title is resolved once from the contact mood and cached. If the
     * lookup fails it stays null and is retried on the next call.
     */
    public final String getTitle() {
        if (this.title == null) {
            switch (this.sessionType) {
                case 1:
                case 3:
                    ContactEntry entry = AppCore.getInstance()
                        .getContactManager().findContactEntry(this.entryId);
                    if (entry != null) {
                        Contact contact = entry.getContact();
                        if (contact != null) {
                            this.title = contact.getMood();
                        }
                    }
                    break;
                case 2:
                    this.title = null;
                    break;
                default:
                    break;
            }
        }
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * The avatar is never cached. For types 1 and 3 the contact portrait wins over the entry
     * avatar. Type 2 uses the group portrait found through getPeerId().
     */
    public final Bitmap getAvatar() {
        Bitmap avatar = null;
        switch (this.sessionType) {
            case 1:
            case 3:
                ContactEntry entry = AppCore.getInstance()
                    .getContactManager().findContactEntry(this.entryId);
                if (entry != null) {
                    Contact contact = entry.getContact();
                    if (contact != null) {
                        avatar = contact.getPortrait();
                    }
                    if (avatar == null) {
                        avatar = entry.getAvatar();
                    }
                }
                break;
            case 2:
                GroupSession group = AppCore.getInstance().getDataCache()
                    .findThread(getPeerId());
                if (group != null) {
                    avatar = group.getPortraitBitmap();
                }
                break;
            default:
                break;
        }
        return avatar;
    }

    /**
     * Reads the stored peerId directly, without the refresh that getPeerId() performs.
     */
    public final boolean hasPeer() {
        return peerId > 0;
    }

    /**
     * The id a chat with this row's person takes: the user id of the synced contact with the row's
     * number, else the number itself (a phone contact with no account).
     */
    public final long getId() {
        Contact user = findUser();
        return user != null ? user.getContactId() : getPhoneNumber();
    }

    /** True when the item names a contact: its entry id. */
    public final boolean hasContactId() {
        return entryId > 0;
    }

    /**
     * This is a shallow copy. Since the class implements Cloneable, the AssertionError branch
     * cannot be reached.
     */
    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
    }

    public final void setName(String realname) { // 设置真实名字
        this.name = realname;
    }
    
    public final String getName() {
        return this.name;
    }

    public final void setThumbFileName(String thumbFileName) {
        this.thumbFileName = thumbFileName;
    }

    public final void setNameText(String text) {
        this.nameText = text;
    }

    public final String getNameText() {
        return this.nameText;
    }
    
    public final int getSessionType() {
        return this.sessionType;
    }
    
    public final void setSessionType(int sessiontype) {
        this.sessionType = sessiontype;
    }
    
    public final void setSummary(String summarystr) {
        this.summary = summarystr;
    }
    
    public final boolean isPinned() {
        return this.pinned;
    }
    
    public final void setPinned(boolean pinn) {
        this.pinned = pinn;
    }
    
    public final long getFriendFlag() {
        return this.friendFlag;
    }
    
    public final void setFriendFlag(long friendflag) {
        this.friendFlag = friendflag;
    }
    
    
    /**
     * The pinyin key is cached together with the name it came from. It is rebuilt when the name
     * changes, ignoring case. A null name or a failed conversion yields " ", so the result is
     * never null.
     */
    public final String getSortKey() {
        if (name != null) {
            if (!name.equalsIgnoreCase(this.sortKeySource)) {
                this.sortKey = null;
            }
            if (this.sortKey == null) {
                String key = PinyinConverter.getInstance().convert(name);
                if (key != null) {
                    this.sortKey = key.toLowerCase();
                    this.sortKeySource = name;
                }
            }
        }
        if (this.sortKey == null) {
            this.sortKey = " ";
            this.sortKeySource = " ";
        }
        return this.sortKey;
    }

    public final void setSortKey(String key) {
        this.sortKey = key;
    }
    
    /**
     * friendFlag uses -1 for unknown, 1 for friend and 0 for not a friend. An unknown flag is
     * resolved from the preferred number's validity and forced to 0 unless the own number is a
     * mobile one (SelfContact.isMobileNumber), then cached.
     * A missing entry leaves it at -1, returns false and retries on the next call.
     */
    public final boolean isFriend() {
        boolean result = true;
        if (this.friendFlag != -1) {
            result = (this.friendFlag == 1);
        } else {
            ContactEntry entry = AppCore.getInstance().getContactManager()
                .findContactEntry(this.entryId);
            if (entry != null) {
                PhoneNumber number = entry.findPreferredNumber();
                if (number != null) {
                    this.friendFlag = (number.isValid() ? 1 : 0);
                    if (!AppCore.getInstance().getSyncManager().getSelfContact()
                            .isMobileNumber()) {
                        this.friendFlag = 0;
                    }
                } else {
                    this.friendFlag = 0;
                }
            }
            result = (this.friendFlag == 1);
        }
        return result;
    }
    
    /**
     * Whether the person with this row's number is online, as ContactUtils.isContactOnline tells
     * it. A row without a number is not.
     */
    public final boolean isOnline() {
        long number = getPhoneNumber();
        return number > 0 && ContactUtils.isContactOnline(number);
    }

    /**
     * Whether this row's number belongs to a user of the app: a synced contact with that number
     * and a user id.
     */
    public final boolean isFeiliaoUser() {
        return findUser() != null;
    }

    /**
     * Whether this row's number belongs to a buddy on the partner IM list (list type 1 of the
     * profile manager).
     */
    public final boolean isFetionFriend() {
        long number = getPhoneNumber();
        if (number <= 0) {
            return false;
        }
        PortraitItem item = AppCore.getInstance().getProfileManager().findLastItemByKey(number);
        return item != null && item.getListType() == 1;
    }

    /**
     * Whether the user behind this row's number has details still to fetch (not loaded yet).
     */
    public final boolean isRefreshable() {
        Contact user = findUser();
        return user != null && !user.getLoaded();
    }

    /**
     * The synced contact with this row's number and a user id, or null.
     */
    private Contact findUser() {
        long number = getPhoneNumber();
        return number > 0 ? AppCore.getInstance().getSyncManager().findActiveContact(number) : null;
    }

    public final void setPhoneNumber(long phone) {
        this.phoneNumber = phone;
    }
    
    /**
     * Values at or below 0 count as unset. For types 1 and 3 they are resolved from the preferred
     * mobile number. A number that does not parse leaves the value unchanged, so the lookup is
     * retried on the next call.
     */
    public final long getPhoneNumber() {
        if (this.phoneNumber <= 0) {
            switch (sessionType) {
            case 1:
            case 3:
                ContactEntry entry = AppCore.getInstance().getContactManager()
                        .findContactEntry(this.entryId);
                if (entry != null) {
                    PhoneNumber number = entry.findPreferredNumber();
                    if (null != number) {
                        Long value = PhoneNumbers.parseMobileNumber(number.getNumber());
                        if (value != null) {
                            this.phoneNumber = value.longValue();
                        }
                    }
                }
                break;

            default:
                break;
            }
        }

        return this.phoneNumber;
    }
    
    /**
     * A missing entry gives an empty list.
     */
    public final List getNumberIds() {
        List result = new ArrayList();
        ContactEntry entry = AppCore.getInstance().getContactManager()
                .findContactEntry(entryId);
        if (null != entry) {
            List<PhoneNumber> phoneNumbers = entry.getNumbers();
            for (PhoneNumber phone : phoneNumbers) {
                String number = PhoneNumbers.normalizeMobileNumber(phone.getNumber());
                Long value;
                try {
                    value = Long.parseLong(number);
                } catch (NumberFormatException e) {
                    value = null;
                }
                if (null != value) {
                    result.add(value);
                }
            }
        }
        return result;
    }
}
