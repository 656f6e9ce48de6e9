/*
 * Holds one contact's profile, flag bits, ordered portrait loaders, background loader and voice
 * record, and keeps them in step with server data. loadPortrait asks for the card with this
 * contact as callback. onCard applies the card through applyDetail, which saves the contact and
 * refreshes its list row, and then starts a fetch for each portrait that has no thumbnail yet.
 * onStateChanged counts the replies and sends one completion event per batch. Portrait order
 * travels as a ';'-joined id string, written by joinPortraitIds and read by setPortraitList and
 * setPortraits. File locations come from getPortraitPath, getRecordPath and getDirectory, which
 * subclasses override.
 */
package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.obdavio.client.cache.Source;
import com.b.a.request.ReportRequest;
import com.b.a.request.SourceListener;
import com.client.app.request.contact.FeiliaoBuddy;
import com.app.tracking.request.entity.VisitingCard;
import com.obdavio.client.request.listener.ClientListener;
import com.obdavio.client.request.listener.TimeListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.activity.card.AgeCalculator;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;
import com.obvalin.felio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own card request and for each portrait loader that onCard
 * registers. Replies therefore update this instance's fields directly.
 */
public class Contact extends SortableItem implements Parcelable, TimeListener, TransferListener, PortraitStorage, VoiceHost {

    /**
     * Decoded once, when the class is first loaded. AppCore must already hold an application
     * context at that point.
     */
    public static final Bitmap defaultPortrait = BitmapFactory.decodeResource(AppCore.getInstance().getAppContext()
            .getResources(), R.drawable.default_contact_portrait, BitmapUtils.getDecodeOptions());

    /**
     * Type codes tested in this class: isInvitable rejects 1, 3, 5 and 7, isEligible rejects 1,
     * and setHidden turns any type other than 1, 3 and 5 into 7.
     */
    protected int contactType = 0;

    /**
     * The default -1 and 0 both fail isValidContact. The id also names the voice record file and
     * is the payload of every dispatched event.
     */
    protected long contactId = -1;

    /**
     * 0 means no number is known. It is the key for contact-manager lookups in getServerName,
     * getPhoneId and applyDetail, and getDisplayName shows it when it is positive.
     */
    protected long phoneNumber = 0;
    /**
     * Overwritten by getServerName on every call whenever the contact manager has an entry for
     * phoneNumber, so the field holds the last name found.
     */
    protected String serverName;

    protected String localName;

    /**
     * Filled from the card's nick name in applyDetail. It is the last name tried by getBestName
     * and getPreferredName.
     */
    protected String alias;

    protected long timestamp = 0;

    private long lastSyncTime = 0;

    /**
     * Created lazily by loadPortrait, or by SelfContact.syncFromContact, with this contact as its
     * callback, and reused after that.
     */
    protected ReportRequest request;

    protected String gender;

    protected String province;

    protected long cardVersion;

    /**
     * The background loader. Its portraitId is the background id set through setBackgroundId, and
     * onCard starts it.
     */
    protected ThumbPortraitLoader loader = new ThumbPortraitLoader(this);

    /**
     * The in-memory thumbnail. onStateChanged decodes it from the position-0 file, and
     * deleteCachedFile sets it back to null.
     */
    protected Bitmap portrait;

    /**
     * voiceStart and voiceEnd are only stored here, through the VoiceHost setters setStart and
     * setEnd.
     */
    protected int voiceStart = 0;

    protected int voiceEnd = 0;

    /**
     * 0 means no voice mood. When the value is positive and the record file is missing, onCard
     * fetches the file again.
     */
    protected long voiceMoodVersion = 0;

    /**
     * Returned by isBlocked and set by setDirty. ContactSocial copies it from the synced contact's
     * isBlocked.
     */
    protected boolean dirty = false;

    protected boolean isLocal = false;

    protected boolean isTop = false;

    protected String sortName;

    /**
     * onCard sets this back to true for each new batch. Any failed portrait reply clears it, and
     * that decides which event onStateChanged sends when the batch closes.
     */
    private boolean needsRefresh = true;

    /**
     * -1 means no fetch batch is open. onCard sets both counters to 0, and onStateChanged
     * closes the batch when responseCount reaches totalCount.
     */
    protected int responseCount = -1;

    /**
     * The number of portrait fetches that onCard started in the current batch, which means the
     * loaders that had no thumbnail.
     */
    protected int totalCount = -1;

    /**
     * Keys are portrait ids in the order of the last setPortraits call. Each loader's pendingCount
     * holds its position, and multiPortrait is the position-0 loader.
     */
    protected LinkedHashMap<Long, PortraitImageLoader> portraitMap = new LinkedHashMap<Long, PortraitImageLoader>();

    /**
     * -1 means no version yet. updatePortraitTimestamp ignores negative input, and a changed
     * version deletes the position-0 files.
     */
    protected long portraitTimestamp = -1;

    /**
     * The loader at position 0, returned directly by getPortraitAt(0). It is null after
     * setPortraitList clears the list.
     */
    protected PortraitImageLoader multiPortrait;

    /**
     * Set to true by applyDetail once a full card has been applied.
     */
    private boolean loaded = false;

    /**
     * The listener that onCard gives to the background loader, separate from the portrait loaders,
     * which report to this contact directly.
     */
    private TransferListener portraitListener = new ContactListenerImpl(this);

    /**
     * Fetches the voice record. onCard calls resumeUpload when the record file is missing.
     */
    protected VoiceSender voiceLoader = new VoiceSender(this);

    private int rowId = -1;

    /**
     * -1 means unknown. isVisible then works out the carrier type from the phone number's prefix.
     */
    protected long carrierType = -1;

    protected String mood;

    protected String remark;

    /**
     * index is a portrait id, not a position. Whichever file is deleted, the cached portrait
     * bitmap is dropped as well, even when no file existed.
     */
    private void deleteCachedFile(long index, boolean isThumb) {
        if (isThumb) {
            File file = new File(getPortraitPath(index, true));
            if (Boolean.valueOf(file.exists())) {
                file.delete();
            }
        } else {
            File file = new File(getPortraitPath(index, false));
            if (Boolean.valueOf(file.exists())) {
                file.delete();
            }
        }
        portrait = null;
    }

    /**
     * Goes through getPortraitPath, so a subclass that overrides that method changes the directory
     * checked here.
     */
    private boolean hasThumbnailFile(long index) {
        return new File(getPortraitPath(index, true)).exists();
    }

    public final void setContactId(long index) {
        contactId = index;
    }

    /**
     * A static lookup by id in the contact manager. It does not touch any Contact instance.
     */
    public static ContactEntry getCachedEntry(long index) {
        return AppCore.getInstance().getContactManager().findContactEntry(index);
    }

    /**
     * Caches the phone id for getPhoneId. Only a positive value counts as cached, so -1 and 0 lead
     * to a new lookup.
     */
    protected long cacheId = -1;

    public final long getCardVersion() {
        return this.cardVersion;
    }

    public final String getProvince() {
        return province;
    }

    protected String city;

    /**
     * -1 means unknown. applyDetail takes the card's age, or works it out from the birthday text.
     */
    protected long age = -1;

    protected String birthdayText;

    public final String getCity() {
        return city;
    }

    /**
     * -1 means unset. SelfContact.syncFromContact sends it only when it is 0 or more.
     */
    protected long constellation = -1;

    protected long version = -1;

    public final long getBackgroundId() {
        return loader.portraitId;
    }

    protected long moodUpdateTime = -1;

    protected int flags = 0;

    protected boolean isDeleted = false;

    protected String tag;

    protected long lastModified = 0;

    protected long createdTime = 0;

    protected long updatedTime = 0;

    /**
     * Serialised as a comma-separated string by getMemberIdsString and parsed back by
     * setMemberIdsFromString.
     */
    protected List<Long> memberIds = new ArrayList<Long>();

    protected boolean isSynced = false;

    /**
     * ContactSocial.requestFromSearch maps the values 1 to 5 to a Source when reporting.
     */
    protected int sourceType = 0;

    /**
     * SelfContact overrides this to prefer the position-0 loader's thumbnail.
     */
    public Bitmap getPortrait() {
        return portrait;
    }

    public final long getPortraitTimestamp() {
        return this.portraitTimestamp;
    }

    /**
     * A single portrait gives false. It takes two or more map entries to give true.
     */
    public final boolean hasMultiplePortraits() {
        return this.portraitMap.size() > 1;
    }

    @Override
    public final int getStart() {
        return this.voiceStart;
    }

    @Override
    public final int getEnd() {
        return this.voiceEnd;
    }

    public final long getVoiceMoodVersion() {
        return this.voiceMoodVersion;
    }

    /**
     * The path comes from getRecordPath, so ContactSocial and SelfContact check their own voice
     * files.
     */
    public final boolean hasVoiceFile() {
        File file = new File(getRecordPath());
        return file.exists();
    }

    @Override
    public String getRecordPath() {
        // For example, contactId 42 gives accountDir + ".contact/voice/42.amr". The voice file
        // sits under accountDir, while portraits sit under accountFilesDir.
        return AppPaths.accountDir + ".contact/voice/" + contactId + ".amr";
    }

    public final boolean isValidContact() {
        return this.contactId > 0;
    }

    public final int getFlags() {
        return flags;
    }

    // Flag bits: 8 hidden, 4 starred, 2 flagged, 1 favourite.
    public final boolean isHidden() {
        // For example, flags 13 (8 | 4 | 1) gives true here, in isStarred and in isSpecial, while
        // bit 2 stays clear.
        return (flags & 8) == 8;
    }

    public final boolean isStarred() {
        return (flags & 4) == 4;
    }

    /**
     * Tests bit 1, the bit that setFavorite sets and clears.
     */
    public final boolean isSpecial() {
        return (flags & 1) == 1;
    }

    public final boolean isTop() {
        return isTop;
    }

    public final int getContactType() {
        return contactType;
    }

    public final int getSourceType() {
        return sourceType;
    }

    public final long getMoodUpdateTime() {
        return moodUpdateTime;
    }

    public final String getSortName() {
        return sortName;
    }

    /**
     * Every id is followed by ';', the last one included, e.g. "11;22;". split(";") drops the
     * trailing empty piece, so setPortraitList reads it back.
     */
    public final String joinPortraitIds() {
        // An empty map gives "", which setPortraitList treats as clearing every portrait.
        if (portraitMap.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<Long, PortraitImageLoader>> iterator = portraitMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, PortraitImageLoader> entry = iterator.next();
            sb.append(entry.getKey());
            sb.append(';');
        }
        return sb.toString();
    }

    public final int getPortraitCount() {
        return portraitMap.size();
    }

    /**
     * Order of preference: remark, server name, local name, alias. Unlike getDisplayName it never
     * falls back to a number and returns "" when every name is empty. Calling getServerName
     * refreshes serverName from the contact manager as a side effect.
     */
    public final String getBestName() {
        if (remark != null && remark.length() > 0) {
            return remark;
        } else if (getServerName() != null && getServerName().length() > 0) {
            return serverName;
        } else if (localName != null && localName.length() > 0) {
            return localName;
        } else if (alias != null && alias.length() > 0) {
            return alias;
        }
        return "";
    }

    /**
     * Looks only at the card-level names and skips remark and server name.
     */
    public final String getPreferredName() {
        if (localName != null && localName.length() > 0) {
            return localName;
        } else if (alias != null && alias.length() > 0) {
            return alias;
        }
        return "";
    }

    /**
     * For example, portraitId 7 with isThumbnail true gives accountFilesDir +
     * ".contact/mulportrait/7_thumb.jpg", and with false it gives "7_hd.jpg". SelfContact uses a
     * .selfcontact directory instead.
     */
    public String getPortraitPath(long portraitId, boolean isThumbnail) {
        if (isThumbnail) {
            return AppPaths.accountFilesDir + ".contact/mulportrait/" + portraitId
                    + "_thumb.jpg";
        }
        return AppPaths.accountFilesDir + ".contact/mulportrait/" + portraitId
                + "_hd.jpg";
    }

    public final void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public final int getRowId() {
        return rowId;
    }

    public final String getMood() {
        return mood;
    }

    /**
     * A null card sends event 1048577. Otherwise the card is applied and event 1048579 is sent
     * before any fetch starts. In both cases a new portrait batch then opens over the current map.
     */
    @Override
    public final void onCard(long timestamp, VisitingCard card) {
        if (card == null) {
            EventDispatcher.getInstance().dispatch(6, 1048577,
                    Long.valueOf(this.contactId));
        } else {
            applyDetail(card);
            EventDispatcher.getInstance().dispatch(6, 1048579, Long.valueOf(this.contactId));
        }

        needsRefresh = true;

        // Both counters are reset before the loop counts up totalCount. If every portrait already
        // has a thumbnail, totalCount stays 0 and no fetch is started.
        responseCount = 0;
        totalCount = 0;
        Iterator<Map.Entry<Long, PortraitImageLoader>> iterator = this.portraitMap.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            PortraitImageLoader portrait = iterator.next().getValue();
            // Only loaders without a thumbnail are fetched. Each one reports back to this contact,
            // and onStateChanged counts it against totalCount.
            if (!portrait.hasThumbnail()) {
                totalCount++;
                portrait.setListener(this);
                portrait.resumeFetch();
            }
        }

        // A positive voiceMoodVersion with no record file on disk means the voice must be fetched
        // again.
        if ((voiceMoodVersion > 0) && !hasVoiceFile()) {
            voiceLoader.resumeUpload();
        }

        // beginLoad() is called every time. The fetch starts only when beginLoad returns false and
        // the background id is positive, so stopLoading's id of 0 keeps it idle.
        if (!(loader.beginLoad() || loader.portraitId <= 0)) {
            loader.setListener(portraitListener);
            loader.startFetch();
        }
    }

    public final void setPortrait(Bitmap bitmap) {
        this.portrait = bitmap;
    }

    public final void setConstellation(long type) {
        this.constellation = type;
    }

    public final void setPhoneNumber(long num) {
        this.phoneNumber = num;
    }

    /**
     * Copies only what the buddy carries: a positive mobile number, non-null names and mood, and
     * versions other than -1. The buddy's getName goes to localName and its getLocalName goes to
     * remark.
     */
    public final void applyBasicInfo(FeiliaoBuddy buddy) {
        this.contactId = buddy.getUserId();
        if (buddy.getMobileNum() > 0) {
            this.phoneNumber = buddy.getMobileNum();
        }
        if (buddy.getName() != null) {
            this.localName = buddy.getName();
        }
        if (buddy.getLocalName() != null) {
            this.remark = buddy.getLocalName();
        }
        if (buddy.getMood() != null) {
            this.mood = buddy.getMood();
        }
        // Goes through updatePortraitTimestamp, so a changed version deletes the current
        // position-0 files.
        if (buddy.getPortraitVersion() != -1) {
            updatePortraitTimestamp(buddy.getPortraitVersion());
        }
        if (buddy.getVisitingcardVersion() != -1) {
            this.cardVersion = buddy.getVisitingcardVersion();
        }
        // Assigned directly, so unlike updateVoiceMoodVersion the record file is kept.
        if (buddy.getVoiceMoodVersion() != -1) {
            this.voiceMoodVersion = buddy.getVoiceMoodVersion();
        }

        if (buddy.getCarrierType() != null) {
            // The Byte is widened to long, so a carrier type of 1 is stored as 1L.
            this.carrierType = buddy.getCarrierType().byteValue();
        }

        // Looks up the buddy's mobile number even when that number is not positive and phoneNumber
        // was kept.
        ContactEntry contactEntry = AppCore.getInstance().getContactManager()
                .findEntryByNumber(Long.valueOf(buddy.getMobileNum()));
        if (contactEntry != null) {
            this.serverName = contactEntry.getDisplayName();
        }

    }

    /**
     * Unlike applyBasicInfo, text fields are overwritten even with null. The portrait version goes
     * first so that stale position-0 files are deleted before setPortraits can copy a fresh
     * thumbnail.
     */
    public final void applyDetail(VisitingCard card) {
        updatePortraitTimestamp(card.getPortraitVersion());

        // Uses the stored phoneNumber, because a card does not change it.
        ContactEntry contactEntry = AppCore.getInstance().getContactManager()
                .findEntryByNumber(Long.valueOf(this.phoneNumber));
        if (contactEntry != null) {
            this.serverName = contactEntry.getDisplayName();
        }

        this.localName = card.getName();
        this.mood = card.getMood();
        this.gender = card.getGender();
        this.province = card.getProvince();
        this.city = card.getCity();
        this.alias = card.getNickName();
        this.cardVersion = card.getVisitingCardVersion();
        this.birthdayText = card.getBirthday();
        this.moodUpdateTime = card.getMoodUpdateTime();
        // A card age of 0 or more is used as it is. Otherwise the age is worked out from the
        // birthday.
        if (card.getAge() > -1) {
            this.age = card.getAge();
        } else {
            // Derive the age from an eight-character birthday text.
            String birthdayStr = card.getBirthday();
            if (!StringUtils.isBlank(birthdayStr)) {
                // For example, "19900215" is split into "1990", "02" and "15", which go to
                // calculateAge in that order. Any other length leaves age unchanged.
                if (birthdayStr.length() == 8) {
                    // A parse failure leaves age unchanged.
                    try {
                        this.age = AgeCalculator
                                .calculateAge(Integer.valueOf(birthdayStr.substring(0, 4)),
                                        Integer.valueOf(birthdayStr.substring(4, 6)),
                                        Integer.valueOf(birthdayStr.substring(6, 8)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (card.getHoroscope() != null) {
            this.constellation = card.getHoroscope().byteValue();
        }

        this.loaded = true;
        // A background id of 0 or less set here keeps onCard from starting the background loader.
        this.setBackgroundId(card.getBackground());

        // A changed voice version deletes the record file. onCard, which runs right after this,
        // then sees the missing file and fetches it again.
        updateVoiceMoodVersion(card.getVoiceMoodVersion());

        // A null or empty portrait sequence clears every portrait.
        setPortraitList(card.getPortraitSequence());

        // Saves first, then refreshes the list row found by phone id.
        AppCore.getInstance().getSyncManager().saveContact(this);

        AppCore.getInstance().getContactListModel()
                .notifyItemChanged(getPhoneId());
    }

    /**
     * Only non-blank text fields overwrite. The name is taken from the buddy's getDisplayName, so
     * it can be the buddy's remark, server name, alias or even a number rather than its localName.
     */
    public final void mergeFrom(Contact buddy) {
        if (!StringUtils.isBlank(buddy.getDisplayName())) {
            this.localName = buddy.getDisplayName();
        }
        if (!StringUtils.isBlank(buddy.gender)) {
            this.gender = buddy.gender;
        }
        if (!StringUtils.isBlank(buddy.province)) {
            this.province = buddy.province;
        }
        if (!StringUtils.isBlank(buddy.city)) {
            this.city = buddy.city;
        }
        if (!StringUtils.isBlank(buddy.mood)) {
            this.mood = buddy.mood;
        }

        // A negative buddy timestamp is ignored, and a changed one deletes this contact's
        // position-0 files.
        updatePortraitTimestamp(buddy.portraitTimestamp);
        // An empty portrait list from the buddy clears all of this contact's portraits.
        setPortraitList(buddy.joinPortraitIds());

        updateVoiceMoodVersion(buddy.voiceMoodVersion);

    }

    /**
     * Makes a new SourceListener on every call, unlike ContactSocial, which reuses one. The
     * contact is starred and merged into the sync manager even when the report gets no reply.
     */
    public void requestFromSearch(String keyword, ClientListener dispatcher) {
        SourceListener request = new SourceListener();
        request.sendSource(this.contactId, Source.FromSearch, keyword);
        request.setListener(dispatcher);
        this.setStarred(true);
        AppCore.getInstance().getSyncManager().mergeContact(this);

    }

    @Override
    public final void onComplete() {
    }

    /**
     * Keeps the caller's list itself, so setMemberIdsFromString later clears and refills that same
     * list.
     */
    public final void setMemberIds(ArrayList<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Called once for each fetch that onCard started. When responseCount reaches totalCount,
     * responseCount goes back to -1 and either 1048579 (every reply succeeded) or 1048580 is sent.
     * For example, with three fetches where the second fails, the third reply closes the batch
     * with 1048580.
     */
    @Override
    public final void onStateChanged(boolean success, long portraitId) {
        responseCount++;
        if (!success) {
            needsRefresh = false;
        } else {
            // Only a success for the position-0 id matters: its loader's thumbnail is copied to
            // this contact's own path and decoded as portrait. A missing source file is skipped
            // without a stack trace.
            if (!portraitMap.isEmpty() && (portraitId == getPortraitAt(0).portraitId)) {
                try {
                    FileUtils.copyFile(getPortraitAt(0).getPortraitPath(true),
                            getPortraitPath(portraitId, true));
                    portrait = hasThumbnailFile(portraitId) ? BitmapFactory
                            .decodeFile(
                                    getPortraitPath(portraitId, true),
                                    BitmapUtils
                                            .getDecodeOptions()) : null;
                } catch (Exception e) {
                    if (!(e instanceof FileNotFoundException)) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (responseCount == totalCount) {
            responseCount = -1;
            if (needsRefresh) {
                EventDispatcher.getInstance().dispatch(6, 1048579, Long.valueOf(this.contactId));
            } else {
                EventDispatcher.getInstance().dispatch(6, 1048580, Long.valueOf(this.contactId));
            }
        }
    }

    /**
     * Rebuilds the map in the given order. Loaders for ids already present are reused and the
     * others are new, and each gets its index as pendingCount. Loaders whose ids are gone have
     * their cache cleared. For example, old 11;22 and new ["22","33"] keep 22 at 0, add 33 at 1
     * and clear 11.
     */
    public final void setPortraits(String[] memberList) {
        LinkedHashMap<Long, PortraitImageLoader> temp = this.portraitMap;
        this.portraitMap = new LinkedHashMap<Long, PortraitImageLoader>();
        for (int i = 0; i < memberList.length; i++) {
            // A piece that is not a number makes Long.valueOf throw NumberFormatException. A
            // repeated id gets a new loader, which replaces the first one in its map slot with the
            // later index.
            Long key = Long.valueOf(memberList[i]);
            PortraitImageLoader portrait = temp.remove(key);
            if (portrait != null) {
                portrait.pendingCount = i;
                this.portraitMap.put(key, portrait);
            } else {
                portrait = new PortraitImageLoader(this, key.longValue());
                portrait.pendingCount = i;
                this.portraitMap.put(key, portrait);
            }
            if (i == 0) {
                // The position-0 thumbnail is copied to this contact's path only if this contact
                // has no such file yet and the loader already holds one.
                if (!this.hasThumbnailFile(key.longValue()) && portrait.hasThumbnail()) {
                    try {
                        FileUtils.copyFile(portrait.getPortraitPath(true),
                                getPortraitPath(key.longValue(), true));
                    } catch (Exception e) {
                        if (!(e instanceof FileNotFoundException)) {
                            e.printStackTrace();
                        }
                    }
                }
                this.multiPortrait = portrait;
            }
        }
        Iterator<Map.Entry<Long, PortraitImageLoader>> iterator = temp.entrySet().iterator();
        while (iterator.hasNext()) {
            PortraitImageLoader portrait = iterator.next().getValue();
            portrait.clearCache();
        }
    }

    /**
     * relation is set only by setFriend, to 1 or 0.
     */
    public final boolean isFriend() {
        return this.relation == 1;
    }

    /**
     * Returns true for an id unknown to the sync manager. Otherwise the synced contact must be
     * starred, flagged (bit 2), favourite or of type 0, and must also pass isInvitable, which
     * looks up the same contact again.
     */
    public final boolean canBeDeleted() {
        Contact buddy = AppCore.getInstance().getSyncManager().findContactById(contactId);
        return buddy == null
                || (buddy.isStarred() || ((buddy.flags & 2) == 2)
                        || buddy.isSpecial() || buddy.contactType == 0) && buddy.isInvitable();
    }

    /**
     * An id the sync manager does not know counts as invitable.
     */
    public final boolean isInvitable() {
        Contact buddy = AppCore.getInstance().getSyncManager().findContactById(contactId);
        if (buddy != null) {
            if (buddy.contactType != 1
                    && buddy.contactType != 5
                    && buddy.contactType != 7
                    && buddy.contactType != 3) {
                return true;
            }
            return false;
        }
        return true;
    }

    public final boolean isEligible() {
        return (contactId > 0) && (contactType != 1);
    }

    /**
     * All four must hold: type 5, no local name, card version 0 and an unknown carrier.
     */
    public final boolean isStranger() {
        return (contactType == 5) && (localName == null)
                && (cardVersion == 0) && carrierType == -1;
    }

    @Override
    public final void stopLoading() {
        // An id of 0 keeps onCard from starting the loader.
        this.setBackgroundId(0);
    }

    public final Bitmap getBackgroundBitmap() {
        return this.loader.getBitmap();
    }

    @Override
    public void writeToParcel(Parcel data, int flag) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void setCarrierType(long value) {
        carrierType = value;
    }

    public final void setMood(String mood) {
        this.mood = mood;
    }

    @Override
    public String getDirectory() {
        return ".contact/";
    }

    /**
     * Asks for the card with the id, phone number and current card version.
     */
    public void loadPortrait() {
        // Created once and reused, with this contact as its callback.
        if (request == null) {
            request = new ReportRequest();
            request.setCallback(this);
        }
        request.requestRange(contactId, phoneNumber, cardVersion);
    }

    @Override
    public final long getAccountId() {
        return this.contactId;
    }

    /**
     * Saves this contact through the sync manager. cancelRecord also calls this after deleting the
     * record file.
     */
    @Override
    public final void onLoadFinished() {
        AppCore.getInstance().getSyncManager().saveContact(this);
    }

    @Override
    public final void cancelRecord() {
        new File(getRecordPath()).delete();
        onLoadFinished();
    }

    @Override
    public final void setStart(int status) {
        voiceStart = status;
    }

    @Override
    public final void setEnd(int status) {
        voiceEnd = status;
    }

    /**
     * Comma-separated, unlike the ';' portrait list. A string of length 0 or 1 leaves the list
     * empty, even a single id like "5".
     */
    public final void setMemberIdsFromString(String joinedIds) {
        memberIds.clear();
        if (joinedIds.length() > 1) {
            String[] ids = joinedIds.split(",");
            for (String id : ids) {
                // An empty piece, as in "1,,2", or a non-numeric piece makes Long.valueOf throw
                // NumberFormatException, and the ids added before it stay in the list.
                memberIds.add(Long.valueOf(id));
            }
        }
    }

    /**
     * The path string is read as a ';'-joined portrait id list.
     */
    @Override
    public final void setLocalPath(String path) {
        setPortraitList(path);
    }

    @Override
    public final long getContactId() {
        return contactId;
    }

    public final void setContactType(int type) {
        this.contactType = type;
    }

    public final void setFlags(int flag) {
        flags = flag;
    }

    public final void setAge(long age) {
        this.age = age;
    }

    @Override
    public final void onProgress(int progress) {
    }

    public final void setLocalName(String name) {
        this.localName = name;
    }

    @Override
    public final int getType() {
        return 0;
    }

    /**
     * Sends the same event, 1048580, that closes a portrait batch with a failure.
     */
    @Override
    public final void onCardFailed() {
        EventDispatcher.getInstance().dispatch(6,
                1048580, Long.valueOf(contactId));
    }

    public final void setBackgroundId(long id) {
        loader.setId(id);
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setRemark(String name) {
        this.remark = name;
    }

    /**
     * Bit 4. The other flag bits are left as they are.
     */
    public final void setStarred(boolean isStarred) {
        if (isStarred) {
            flags |= 4;
        } else {
            flags &= ~4;
        }
    }

    public final void setDirty(boolean isDirty) {
        this.dirty = isDirty;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    /**
     * Same order as getBestName, then the phone number, then the contact id. For example, with no
     * names, phoneNumber 0 and contactId 42 the result is "42". It returns "" only when both
     * numbers are 0 or less.
     */
    @Override
    public final String getDisplayName() {
        if (remark != null && remark.length() > 0) {
            return remark;
        } else if (getServerName() != null && getServerName().length() > 0) {
            return serverName;
        } else if (localName != null && localName.length() > 0) {
            return localName;
        } else if (alias != null && alias.length() > 0) {
            return alias;
        } else if (phoneNumber > 0) {
            return String.valueOf(phoneNumber);
        } else if (phoneNumber > 0) {
            return String.valueOf(phoneNumber);
        } else if (contactId > 0) {
            return String.valueOf(contactId);
        }
        return "";
    }

    /**
     * Hiding also clears the starred and flagged bits and turns other types into 7. Unhiding
     * clears only bit 8 and restores neither the type nor those bits.
     */
    public final void setHidden(boolean isHidden) {
        if (isHidden) {
            flags |= 8;
            if (contactType != 1
                    && contactType != 5
                    && contactType != 3) {
                contactType = 7;
            }
            setStarred(false);
            setFlagged(false);
        } else {
            flags &= ~8;
        }
    }

    public final void setFlagged(boolean isFlagged) {
        if (isFlagged) {
            flags |= 2;
        } else {
            flags &= ~2;
        }
    }

    public final void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final void setServerName(String name) {
        this.serverName = name;
    }

    public final void setFriend(boolean isFriend) {
        relation = isFriend ? 1 : 0;
    }

    protected int relation = 0;

    public final void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
    }

    public final void setCardVersion(long cardVersion) {
        this.cardVersion = cardVersion;
    }

    /**
     * Position 0 comes straight from multiPortrait. Other positions take a linear scan over
     * pendingCount and give null when nothing matches.
     */
    public final PortraitImageLoader getPortraitAt(int index) {
        if (index == 0) {
            return multiPortrait;
        }
        Iterator<Map.Entry<Long, PortraitImageLoader>> iterator = portraitMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, PortraitImageLoader> entry = iterator.next();
            if (entry.getValue().pendingCount == index) {
                return entry.getValue();
            }
        }
        return null;
    }

    public final void setBirthdayText(String birthdayText) {
        this.birthdayText = birthdayText;
    }

    public final void setLocal(boolean local) {
        isLocal = local;
    }

    /** The blocked flag (isblack), as isBlocked: what ContactStore and ConnectionManager ask with it. */
    public final boolean isLocal() {
        return dirty;
    }

    public final String getMessageId() {
        return tag;
    }

    public final void setMessageId(String messageId) {
        this.tag = messageId;
    }

    @Override
    public final boolean isBlocked() {
        return dirty;
    }


    public final void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * For example, with carrierType -1 and a mobile prefix, extra becomes 1L, so the contact is
     * visible while the own number is mobile.
     */
    @Override
    public final boolean isVisible() {
        // A carrierType of -1 is derived from the phone number's prefix. The result can be true only
        // while the own number is a mobile one (SelfContact.isMobileNumber).
        long extra = carrierType;
        if (carrierType == -1L) {
            boolean isMobilePrefix = PhoneNumbers.isMobilePrefix(phoneNumber);
            extra = isMobilePrefix ? 1L : 0L;
        }
        if (AppCore.getInstance().getSyncManager().getSelfContact().isMobileNumber()) {
            return extra == 1L;
        } else {
            return 0L == 1L;
        }
    }

    @Override
    public final long getPhoneNumber() {
        return phoneNumber;
    }

    public final void setPortraitTimestamp(long timestamp) {
        this.portraitTimestamp = timestamp;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    /**
     * Caches the first positive phoneId found. Returns -1 while no entry exists and looks again on
     * every call until one is found.
     */
    @Override
    public final long getPhoneId() {
        if (cacheId <= 0) {
            ContactEntry contact = AppCore.getInstance().getContactManager()
                    .findEntryByNumber(Long.valueOf(phoneNumber));
            if (contact != null) {
                cacheId = contact.phoneId;
            }
        }
        return cacheId;
    }

    /**
     * Negative versions are ignored. For example, with a stored 3 and version 4, multiPortrait's
     * thumbnail and HD files are deleted and the portrait bitmap is cleared before 4 is stored.
     * The same version deletes nothing.
     */
    public final void updatePortraitTimestamp(long version) {
        if (version >= 0) {
            if (portraitTimestamp != version) {
                if (multiPortrait != null) {
                    deleteCachedFile(multiPortrait.portraitId, true);
                    deleteCachedFile(multiPortrait.portraitId, false);
                }
            }
            this.portraitTimestamp = version;
        }
    }

    /**
     * Negative values are ignored. A changed version deletes the record file so it is fetched
     * again.
     */
    public final void updateVoiceMoodVersion(long version) {
        if (version >= 0) {
            if (voiceMoodVersion != version) {
                File file = new File(getRecordPath());
                if (file.exists()) {
                    file.delete();
                }
            }
            voiceMoodVersion = version;
        }
    }

    /**
     * null or "" clears every loader's cache and empties the map and multiPortrait. Otherwise
     * "11;22;" splits into ["11","22"], because split drops the trailing empty piece.
     */
    public final void setPortraitList(String list) {
        if (list == null || list.length() == 0) {
            Iterator<Map.Entry<Long, PortraitImageLoader>> iterator = portraitMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                PortraitImageLoader portrait = iterator.next().getValue();
                portrait.clearCache();
            }
            portraitMap = new LinkedHashMap<Long, PortraitImageLoader>();
            multiPortrait = null;
        } else {
            String[] users = list.split(";");
            setPortraits(users);
        }
    }

    public final long getAge() {
        return this.age;
    }

    public final String getBirthdayText() {
        return this.birthdayText;
    }

    public final void setVoiceMoodVersion(long version) {
        this.voiceMoodVersion = version;
    }

    public final boolean getLoaded() {
        return loaded;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getLocalName() {
        return this.localName;
    }

    public final String getAlias() {
        return this.alias;
    }

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final long getCarrierType() {
        return this.carrierType;
    }

    public final String getRemark() {
        return this.remark;
    }

    /**
     * For example, [5, 6] gives "5,6" and an empty list gives "". The comma goes only between ids.
     */
    public final String getMemberIdsString() {
        int length = memberIds.size();
        String result = "";
        for (int i = 0; i < length; i++) {
            result += memberIds.get(i);
            if (i != length - 1) {
                result += ',';
            }
        }
        return result;

    }

    public final void setMoodUpdateTime(long id) {
        this.moodUpdateTime = id;
    }

    /**
     * An unknown id logs an error and returns 0, the same value as the first position.
     */
    public final int getPortraitPosition(long account) {
        PortraitImageLoader portrait = portraitMap.get(account);
        if (null != portrait) {
            return portrait.pendingCount;
        } else {
            Logger.logErrorWithTag("Contact", "findPortrait is null");
            return 0;
        }
    }

    /**
     * Needs a position-0 portrait. True when cardVersion is not positive, or when a portrait version
     * is set but its thumbnail file is missing.
     */
    public final boolean needsLoad() {
        return (multiPortrait != null)
                && (cardVersion <= 0 || (portraitTimestamp > 0
                        && !hasThumbnailFile(multiPortrait.portraitId)));
    }

    public final long getConstellation() {
        return this.constellation;
    }

    /**
     * Calling this overwrites serverName whenever the contact manager has an entry. Without one,
     * the last stored value is returned.
     */
    public final String getServerName() {
        ContactEntry contact = AppCore.getInstance().getContactManager()
                .findEntryByNumber(Long.valueOf(phoneNumber));
        if (contact != null) {
            serverName = contact.getDisplayName();
        }
        return serverName;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
