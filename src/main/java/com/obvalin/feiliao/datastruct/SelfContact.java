/*
 * Profile edits are built as a VisitingCard in syncFromContact and sent through updater.
 * onCardSaved copies the pending source's fields, saves through ContactDao and calls
 * callback.start, while onCardRefused calls callback.stop. switchPortrait reorders portraits
 * through the same path. addPortrait and replacePortrait change portrait slots locally and save at
 * once, and the attach methods connect UI callbacks to the background and voice loaders.
 */
package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;

import com.b.a.request.MessageSender;
import com.b.a.request.ReportRequest;
import com.b.a.request.UploadSession;
import com.app.tracking.request.entity.VisitingCard;
import com.obdavio.client.request.listener.ServerListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.ContactDao;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;

import java.util.List;

/**
 * The user's own contact, stored in its own .selfcontact directories. Profile edits go out through
 * updater and are applied locally in onCardSaved.
 */
public class SelfContact extends Contact implements ServerListener {
    /**
     * Set by syncFromContact and read by onCardSaved, which needs it to be non-null. Cleared
     * after the copy.
     */
    private Contact source = null;

    /**
     * Created in the constructor with this contact as its ServerListener.
     */
    private MessageSender updater;

    /**
     * A one-shot lifecycle, set to null after start in onCardSaved or after stop in onCardRefused.
     */
    private Lifecycle callback = null;

    public SelfContact() {
        this.updater = new MessageSender(this);
    }

    /**
     * Prefers the thumbnail held by the position-0 loader, and falls back to the stored bitmap
     * only when there is no portrait.
     */
    @Override
    public final Bitmap getPortrait() {
        return multiPortrait != null ? multiPortrait.getThumbnail() : super
                .getPortrait();
    }

    @Override
    public final String getRecordPath() {
        // For example, contactId 42 gives ".contact/voice/42self.amr", which is a different file
        // from the 42.amr that a plain Contact with the same id uses.
        return AppPaths.accountDir + ".contact/" + "voice/"
                + contactId + "self.amr";
    }

    @Override
    public final String getPortraitPath(long portraitId, boolean isThumbnail) {
        if (isThumbnail) {
            return AppPaths.accountFilesDir + ".selfcontact/mulportrait/"
                    + portraitId + "_thumb.jpg";
        }
        return AppPaths.accountFilesDir + ".selfcontact/mulportrait/"
                + portraitId + "_hd.jpg";
    }

    /**
     * Copies only the fields source has set: non-null mood, non-blank text, numbers above -1,
     * and a non-empty portrait list. Then persists and fires callback.start once.
     */
    @Override
    public final void onCardSaved() {
        if (source.getMood() != null) {
            setMood(source.getMood());
        }
        if (!StringUtils.isBlank(source.getLocalName())) {
            setLocalName(source.getLocalName());
        }
        if (source.getAge() > -1) {
            setAge(source.getAge());
        }
        if (source.getConstellation() > -1) {
            setConstellation(source.getConstellation());
        }
        if (!StringUtils.isBlank(source.getGender())) {
            setGender(source.getGender());
        }
        if (!StringUtils.isBlank(source.getProvince())) {
            setProvince(source.getProvince());
        }
        if (!StringUtils.isBlank(source.getCity())) {
            setCity(source.getCity());
        }
        if (!StringUtils.isBlank(source.getBirthdayText())) {
            setBirthdayText(source.getBirthdayText());
        }
        if (!StringUtils.isBlank(source.joinPortraitIds())) {
            setPortraitList(source.joinPortraitIds());
        }
        // Saved through ContactDao directly, not through the sync manager as Contact does.
        ContactDao.updateContact(this);

        source = null;
        if (callback != null) {
            callback.start();
            callback = null;
        }
    }

    /**
     * Index 0 or an index past the portrait count only calls stop, without sending anything. The
     * index must be non-negative. For example, "11;22;33" with index 2 sends "33;22;11".
     */
    public final void switchPortrait(int index, Lifecycle lifecycle) {
        callback = lifecycle;
        if (index < portraitMap.size() && index != 0) {
            // A new Contact has null texts and -1 numbers, so onCardSaved copies only its
            // reordered portrait list.
            source = new Contact();
            String[] ids = joinPortraitIds().split(";");
            String temp = ids[index];
            ids[index] = ids[0];
            ids[0] = temp;
            source.setPortraits(ids);
            syncFromContact(source, callback);
        } else if (lifecycle != null) {
            lifecycle.stop();
        }
    }

    /**
     * Reverse of applyDetail's mapping: gender, province and city as they are,
     * and mood. Background id, constellation and age are sent only when set.
     */
    public final void syncFromContact(Contact c, Lifecycle lifecycle) {
        // Shares the lazily created request with loadPortrait. The card itself goes out through
        // updater.
        if (request == null) {
            request = new ReportRequest();
            request.setCallback(this);
        }
        source = c;
        callback = lifecycle;
        VisitingCard card = new VisitingCard();
        card.setName(c.getLocalName());
        card.setGender(c.getGender());
        card.setMood(c.getMood());
        card.setProvince(c.getProvince());
        if (c.getBackgroundId() > 0) {
            card.setBackground(c.getBackgroundId());
        }
        card.setBirthday(c.getBirthdayText());
        card.setCity(c.getCity());
        if (c.getConstellation() >= 0) {
            // The cast narrows to a byte. For example, 11 is sent as 11, and values above 127 wrap
            // around.
            card.setHoroscope(Byte.valueOf((byte) (int) c.getConstellation()));
        }
        if (c.getAge() >= 0) {
            card.setAge(c.getAge());
        }
        // A contact with no portraits sends an empty sequence.
        card.setPortraitSequence(c.joinPortraitIds());
        updater.sendMessage(card);
    }

    /**
     * The first portrait added becomes multiPortrait. Re-adding an id keeps its map slot but takes
     * the new position.
     */
    public final void addPortrait(PortraitImageLoader loader) {
        if (portraitMap.size() == 0) {
            multiPortrait = loader;
        }
        loader.pendingCount = portraitMap.size();
        portraitMap.put(loader.portraitId, loader);
        // Saved at once, without going through updater.
        AppCore.getInstance().getSyncManager().saveContact(this);
    }

    /**
     * Removes the slot keyed by old's position value and puts the new loader under its own id. The
     * new loader's pendingCount is left unchanged. Without old, only the multiPortrait assignment
     * for an empty map happens.
     */
    public final void replacePortrait(PortraitImageLoader loader, UploadSession old) {
        if (loader != null) {
            if (portraitMap.size() == 0) {
                multiPortrait = loader;
            }
            if (old != null) {
                portraitMap.remove(Long.valueOf(old.getPosition()));
                portraitMap.put(loader.portraitId, loader);
                AppCore.getInstance().getSyncManager().saveContact(this);
            }
        }
    }

    /**
     * Connects the callback to the background loader and then calls releaseDownload on it.
     */
    public final void attachLoader(StateListener callback) {
        this.loader.setStateListener(callback);
        this.loader.releaseDownload();
    }

    public final void attachVoice(VoiceCallback listener) {
        this.voiceLoader.setListener(listener);
        this.voiceLoader.startProbe();
    }

    public final void attachVoiceList(List list, VoiceCallback listener) {
        this.voiceLoader.setListener(listener);
        this.voiceLoader.startUpload(list);
    }

    /**
     * Null or empty data is ignored, and the callback is not set.
     */
    public final void loadPortraitBytes(byte[] data, TransferCallback callback) {
        if (data != null && data.length > 0) {
            this.loader.setCallback(callback);
            this.loader.load(data);
        }
    }

    @Override
    public final void loadPortrait() {
        // When no number is known, the account's session id is used as the phone number before
        // asking for the card.
        if (getPhoneNumber() <= 0) {
            Credentials account = AppCore.getInstance().settings.toAccount();
            if (account.getSessionId() > 0) {
                setPhoneNumber(account.getSessionId());
            }
        }
        super.loadPortrait();
    }

    @Override
    public final String getDirectory() {
        return ".selfcontact/";
    }

    public final void clearCallback() {
        callback = null;
    }

    /**
     * A phone number of 0 or less gives false without checking the prefix.
     */
    public final boolean isMobileNumber() {
        return getPhoneNumber() > 0 ? PhoneNumbers.isMobilePrefix(getPhoneNumber()) : false;
    }

    /**
     * Only the callback is cleared. source stays set until the next syncFromContact replaces it.
     */
    @Override
    public final void onCardRefused() {
        if (callback != null) {
            callback.stop();
            callback = null;
        }
    }
}
