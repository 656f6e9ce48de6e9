/*
 * Holds one contact's profile fields and portrait state and drives their refresh. requestPortrait
 * marks the item loading and sends through its handler. onProfile merges the reply with
 * updateFromBuddy and asks the profile manager to refresh the item only when the display name
 * changed, while onProfileStatus ends loading and dispatches an event. onPortraitData caches the
 * decoded bitmap, writes the files and dispatches another event. A new CRC from either buddy merge
 * deletes both files, so disk checks stop seeing the old image.
 */
package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.b.tracking.ByteUtils;
import com.obdavio.client.request.listener.MessageListener;
import com.client.app.request.contact.FetionBuddy;
import com.client.app.request.contact.PortraitHandler;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Contact profile plus portrait, held in memory and in two files named by contactId under
 * AppPaths.fetionDir. The item listens to its own PortraitHandler for profile frames and image
 * bytes.
 */
public final class PortraitItem extends SortableItem implements MessageListener {
	
	/**
	 * Decoded during class initialization, so AppCore and its context must exist before
	 * PortraitItem is first used.
	 */
	public static final Bitmap DEFAULT_PORTRAIT =BitmapFactory.decodeResource(
            AppCore.getInstance().getAppContext().getResources(),
            R.drawable.default_fetion_assistant_portrait,BitmapUtils.getDecodeOptions());

    /**
     * Names the portrait files and is the user id sent by requestPortrait; fillFromBuddy replaces
     * it only with a positive user id.
     */
    private long        contactId;
    /**
     * Also returned by getPhoneNumber and used for the entry lookup; fillFromBuddy stores the
     * buddy's mobile number here, turning -1 into 0.
     */
    private long        entryId;
    private String      fetionName;
    private String      fetionNickName;
    private String      fetionMood;
    private long        sid;
    private int         mobileVisible;
    private int         carrierType;
    private int         blackList;
    private int         gender;
    private long        age;
    private int         horoscope; // 星座
    private int         birthdayValid;
    private String      birthDate;
    private String      country;
    private String      province;
    private String      city;
    private int         fetionChatUser;

    /**
     * Last known portrait CRC; updatePortrait compares new values to it with Arrays.equals.
     */
    private byte[] portraitCrc = ByteUtils.scratch;
    /**
     * Cached bitmap, set from downloaded bytes by onPortraitData or decoded lazily from the
     * thumbnail file by getThumbnail.
     */
    private Bitmap thumbnail = null;
    /**
     * Backs both getLoadState and getListType, so setLoadState and setListType write the same
     * value.
     */
    private int loadState = 0;

    private long lastUpdate = 0;
    
    /**
     * Set by updateFromBuddy and markLoaded; no method here clears it.
     */
    private boolean loaded = false;
    /** True from requestPortrait until its answer (onProfile or onProfileStatus). */
    private boolean loading = false;
    /**
     * Retry flag: markFailed sets it, reset clears it, needsRetry reads it.
     */
    private boolean failed = false;
    private String note;
    private int flag;

    /**
     * One handler per item. The constructor registers this item as its listener, so replies arrive
     * through onProfile, onProfileStatus and onPortraitData.
     */
    private PortraitHandler portraitHandler = new PortraitHandler();

    public PortraitItem() {
        portraitHandler.setListener(this);
    }

    public final void setBirthdayValid(int isvalid) {
        this.birthdayValid = isvalid;
    }

    public final void setFetionChatUser(final int fetionchatuser) {
        this.fetionChatUser = fetionchatuser;
    }

    public final void setBlackList(final int blacklist) {
        this.blackList = blacklist;
    }

    public final void setMobileVisible(final int mobilevisible) {
        this.mobileVisible = mobilevisible;
    }

    public final void setCarrierType(final int carriertype) {
        this.carrierType = carriertype;
    }

    public final void setLoadState(final int loadstate) {
        this.loadState = loadstate;
    }

    public final void setCity(final String city) {
        this.city = city;
    }

    public final void setProvince(final String province) {
        this.province = province;
    }

    public final void setCountry(final String country) {
        this.country = country;
    }

    public final void setBirthDate(final String birthdate) {
        this.birthDate = birthdate;
    }

    public final void setHoroscope(final int horoscope) {
        this.horoscope = horoscope;
    }

    public final void setSid(final long sid) {
        this.sid = sid;
    }

    public final void setFetionName(final String fetionname) {
        this.fetionName = fetionname;
    }

    public final void setFetionNickName(final String fetionnickname) {
        this.fetionNickName = fetionnickname;
    }

    public final void setFetionMood(final String fetionmood) {
        this.fetionMood = fetionmood;
    }

    public final void setGender(final int gender) {
        this.gender = gender;
    }

    public final void setAge(final long age) {
        this.age = age;
    }

    public final void setContactId(final long contactid) {
        this.contactId = contactid;
    }

    public final void setEntryId(final long entryid) {
        this.entryId = entryid;
    }

    /**
     * Stores the array as given; unlike updatePortrait, this deletes no files.
     */
    public final void setPortraitCrc(final byte[] portraitdata) {
        this.portraitCrc = portraitdata;
    }

    public final byte[] getPortraitCrc() {
        return this.portraitCrc;
    }

    public final boolean isFetionChatUser() {
        // Flag ints filled from a buddy hold 1 for true and 0 for false; only 1 counts as true
        // here.
        return fetionChatUser == 1;
    }

    public final int getFetionChatUser() {
        return fetionChatUser;
    }

    public final int getLoadState() {
        return this.loadState;
    }

    public final boolean isBirthdayValid() {
        return this.birthdayValid == 1;
    }

    public final int getBirthdayValid() {
        return this.birthdayValid;
    }

    public final int getBlackList() {
        return this.blackList;
    }

    public final int getMobileVisible() {
        return this.mobileVisible;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getProvince() {
        return this.province;
    }

    public final String getCountry() {
        return this.country;
    }

    public final int getCarrierType() {
        return this.carrierType;
    }

    public final int getHoroscope() {
        return this.horoscope;
    }

    @Override
    public final long getContactId() {
        return this.contactId;
    }

    public final int getGender() {
        return this.gender;
    }

    public final long getAge() {
        return this.age;
    }

    public final long getEntryId() {
        return this.entryId;
    }

    public final Bitmap getThumbnail() {
        // The file is decoded only while no bitmap is cached; once cached, the bitmap is returned
        // without checking the file again.
        if (this.hasThumbnailFile() && thumbnail == null) {
            thumbnail = BitmapFactory.decodeFile(
                    this.getPortraitPath(true), BitmapUtils.getDecodeOptions());
        }
        return this.thumbnail;
    }

    public final String getFetionName() {
        return this.fetionName;
    }

    public final String getFetionNickName() {
        return this.fetionNickName;
    }

    public final String getFetionMood() {
        return this.fetionMood;
    }

    public final long getSid() {
        return this.sid;
    }

    public final String getBirthDate() {
        return this.birthDate;
    }

    /**
     * Null, empty, and a single zero byte all count as no portrait CRC.
     */
    public final boolean hasPortraitCrc() {
        return (this.portraitCrc != null && (this.portraitCrc.length > 1 || (this.portraitCrc.length == 1 && this.portraitCrc[0] != 0)));
    }

    public final boolean hasThumbnailFile() {
        // Checks the disk on every call; nothing is cached.
        return (new File(this.getPortraitPath(true))).exists();
    }

    public final ContactEntry getContactEntry() {
        // An entry id of 0 or below means no linked entry and gives null without a lookup.
        if (this.entryId > 0) {
            return AppCore.getInstance().getContactManager().findContactEntry(this.entryId);
        }
        return null;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final long getPhoneId() {
        // Looks the entry up on every call; no entry gives 0.
        ContactEntry contact = AppCore.getInstance().getContactManager().findContactEntry(this.entryId);
        return (contact != null ? contact.phoneId : 0);
    }

    @Override
    public final long getPhoneNumber() {
        return this.entryId;
    }

    @Override
    public final String getDisplayName() {
        // Nickname first, then name, each only if non-empty; e.g. nickname "" and name "Li" gives
        // "Li".
        if (this.fetionNickName != null && this.fetionNickName.length() > 0) {
            return this.fetionNickName;
        } else if (this.fetionName != null && this.fetionName.length() > 0) {
            return this.fetionName;
        } else if (StringUtils.isBlank(this.fetionName) && StringUtils.isBlank(this.fetionNickName)) {
            return "--";
        } else if (this.entryId > 0) {
            return String.valueOf(this.entryId);
        } else if (this.contactId > 0) {
            return String.valueOf(this.contactId);
        } else {
            return "";
        }
    }

    @Override
    public final boolean isBlocked() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    public final void requestPortrait() {
        // loading is raised before sending so isLoading is already true if the reply arrives at
        // once; the user id is set first so the request names this contactId.
        loading = true;
        portraitHandler.setUserId(contactId);
        portraitHandler.sendPortraitRequest();
    }

    @Override
    public final void onProfile(FetionBuddy buddy) {
        // Any reply ends loading, even a null buddy, which changes nothing else.
        loading = false;
        if (buddy != null) {
            boolean changed = this.updateFromBuddy(buddy);
            // Only a display-name change triggers refreshItem; other merged fields are stored
            // without one.
            if (changed) {
                AppCore.getInstance().getProfileManager().refreshItem(this);
            }
        }
    }

    @Override
    public final void onProfileStatus(byte reason) {
        // A status reply ends loading, leaves the profile fields untouched and dispatches an event
        // carrying contactId.
        loading = false;
        EventDispatcher.getInstance().dispatch(
                6,
                1048580,
                Long.valueOf(this.contactId));
    }

    @Override
    public final void onPortraitData(byte[] data) {
        // Null or empty data is ignored, leaving the cached bitmap and the files as they are.
        if (data != null && data.length > 0) {
            thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length,
                    BitmapUtils.getDecodeOptions());
            // The full-size file is overwritten for every non-empty payload.
            this.writePortrait(data, false);

            // 还没有缩略图文件时，同一份数据也写为缩略图
            if (!this.hasThumbnailFile()) {
                this.writePortrait(data, true);
            }

            // Dispatched only after the files are written.
            EventDispatcher.getInstance().dispatch(
                    6,
                    1048579,
                    Long.valueOf(this.contactId));
        }
    }

    @Override
    public final void onNoPortraitData() {
    }

    private void updatePortrait(final byte[] portrait) {
        // A null CRC keeps the current one and an equal CRC keeps the files; e.g. stored {1,2} and
        // new {1,3} deletes both files and stores {1,3}.
        if (portrait != null && !Arrays.equals(this.portraitCrc, portrait)) {
            this.deletePortrait(true);
            this.deletePortrait(false);
            this.portraitCrc = portrait;
        }
    }

    private void deletePortrait(final boolean thumbnail) {
        File file = new File(this.getPortraitPath(thumbnail));
        Boolean exists = file.exists();
        // A missing file is skipped.
        if (exists) {
            file.delete();
        }
    }

    /**
     * Example: contactId 42 gives fetionDir + "42_thumb.jpg" or fetionDir + "42_hd.jpg".
     */
    private String getPortraitPath(final boolean thumbnail) {
        if (thumbnail) {
            return AppPaths.fetionDir + this.contactId + "_thumb.jpg";
        } else {
            return AppPaths.fetionDir + this.contactId + "_hd.jpg";
        }
    }

    /**
     * Overwrites any existing file. On a write error the stack trace is printed and the partial
     * file is deleted. Null data writes nothing.
     */
    private void writePortrait(final byte[] portrait,final boolean thumbnail) {
        if (portrait != null) {
            String sdDir = this.getPortraitPath(thumbnail);
            File file = new File(sdDir);
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(file));
                out.write(portrait);
                out.flush();
            } catch (Exception e) {
                // 写入失败时删除不完整的文件
                e.printStackTrace();
                file.delete();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public final boolean isLoaded() {
        // True after any updateFromBuddy call or markLoaded.
        return loaded;
    }

    /**
     * Whether a profile request of this item (requestPortrait) is still unanswered.
     */
    public final boolean isLoading() {
        return loading;
    }

    public final void markLoaded() {
        this.loaded = true;
    }

    public final void markFailed() {
        this.failed = true;
    }

    public final boolean needsRetry() {
        return failed;
    }

    public final void reset() {
        this.failed = false;
    }

    /**
     * 1 for the single-chat list, 2 for the multi list; 3 placeholders and 0 demoted entries
     * appear in neither.
     */
    public final int getListType() {
        return loadState;
    }

    public final void setListType(int listType) {
        // Writes the same field as setLoadState.
        this.loadState = listType;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final int getFlag() {
        return flag;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 更新用户资料信息，显示名变化时返回 true。
     */
    public final boolean updateFromBuddy(FetionBuddy buddy) {
        // Example: stored nickname null and name "A"; the buddy brings nickname null and name "B".
        // The nickname branch is skipped, the nickname is blank, so the name change counts and the
        // result is true.
        boolean displayChanged = false;
        // Every merge marks the profile loaded, even one that changes nothing.
        this.loaded = true;
        // -1 marks a missing age and null marks other missing fields; missing fields keep their
        // stored values.
        if (buddy.getAge() != -1) {
            this.setAge(buddy.getAge());
        }
        if (null != buddy.getBirthDate()) {
            this.setBirthDate(buddy.getBirthDate());
        }
        if (null != buddy.getCity()) {
            this.setCity(buddy.getCity());
        }
        if (null != buddy.getCountry()) {
            this.setCountry(buddy.getCountry());
        }
        if (null != buddy.getProvince()) {
            this.setProvince(buddy.getProvince());
        }
        if (null != buddy.getFetionNickName()) {
            if (this.fetionNickName == null || (buddy.getFetionNickName().compareTo(this.fetionNickName) != 0)) {
                displayChanged = true;
            }
            this.setFetionNickName(buddy.getFetionNickName());
        }
        if (null != buddy.getFetionName()) {
            // A name change counts only while the nickname is blank, checked after the nickname
            // above was stored, because getDisplayName shows a nickname ahead of the name.
            if (StringUtils.isBlank(this.fetionNickName) && (this.fetionName == null || (buddy.getFetionName().compareTo(this.fetionName) != 0))) {
                displayChanged = true;
            }
            this.setFetionName(buddy.getFetionName());
        }
        if (null != buddy.getFetionPortraitCRC()) {
            // A changed CRC deletes both portrait files through updatePortrait.
            this.updatePortrait(buddy.getFetionPortraitCRC());
        }
        if (null != buddy.getGender()) {
            // Narrowed with byteValue, so stored values fall in -128 to 127.
            this.setGender(buddy.getGender().byteValue());
        }
        if (null != buddy.getHoroscope()) {
            this.setHoroscope(buddy.getHoroscope().byteValue());
        }
        if (null != buddy.getIsBirthdayValid()) {
            this.setBirthdayValid(buddy.getIsBirthdayValid() ? 1 : 0);
        }
        return displayChanged;
    }

    /**
     * 填充用户资料信息。
     */
    public final void fillFromBuddy(FetionBuddy buddy) {
        // Unlike updateFromBuddy, this fill also takes the user id, carrier type, mood and three
        // flags, but neither marks the item loaded nor reports changes.
        if (buddy.getUserId() > 0) {
            this.setContactId(buddy.getUserId());
        }
        if (buddy.getAge() != -1) {
            this.setAge(buddy.getAge());
        }
        if (null != buddy.getBirthDate()) {
            this.setBirthDate(buddy.getBirthDate());
        }
        if (null != buddy.getCarrierType()) {
            this.setCarrierType(buddy.getCarrierType().byteValue());
        }
        if (null != buddy.getCity()) {
            this.setCity(buddy.getCity());
        }
        if (null != buddy.getProvince()) {
            this.setProvince(buddy.getProvince());
        }
        if (null != buddy.getCountry()) {
            this.setCountry(buddy.getCountry());
        }
        if (null != buddy.getFetionMood()) {
            this.setFetionMood(buddy.getFetionMood());
        }
        if (null != buddy.getFetionNickName()) {
            this.setFetionNickName(buddy.getFetionNickName());
        }
        if (null != buddy.getFetionName()) {
            this.setFetionName(buddy.getFetionName());
        }
        if (null != buddy.getFetionPortraitCRC()) {
            this.updatePortrait(buddy.getFetionPortraitCRC());
        }
        if (null != buddy.getGender()) {
            this.setGender(buddy.getGender().byteValue());
        }
        if (null != buddy.getHoroscope()) {
            this.setHoroscope(buddy.getHoroscope().byteValue());
        }
        if (null != buddy.getIsBirthdayValid()) {
            this.setBirthdayValid(buddy.getIsBirthdayValid() ? 1 : 0);
        }
        if (null != buddy.getFetionBlackListUser()) {
            this.setBlackList(buddy.getFetionBlackListUser() ? 1 : 0);
        }
        if (null != buddy.getIsFetionChatUser()) {
            this.setFetionChatUser(buddy.getIsFetionChatUser() ? 1 : 0);
        }
        if (null != buddy.getMobileNoVisible()) {
            this.setMobileVisible(buddy.getMobileNoVisible() ? 1 : 0);
        }

        long value=buddy.getMobileNo();
        // entryId is always overwritten; a missing mobile number (-1) becomes 0, so
        // getContactEntry then returns null.
        if (-1 == value) {
            value = 0;
        }
        this.setEntryId(value);
    }
}
