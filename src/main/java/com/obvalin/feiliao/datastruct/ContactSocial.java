/*
 * A contact met through social features, type 4, filled from a UserInfo4Interaction and keeping
 * its voice file and directory under .contactsocial. applySocialInfo copies the info into this
 * object and then merges it into the synced contact with the same id, taking that contact's
 * blocked state and server name. requestFromSearch reports the source chosen by sourceType.
 */
package com.obvalin.feiliao.datastruct;

import com.obdavio.client.cache.Source;
import com.b.a.request.SourceListener;
import com.app.tracking.request.entity.UserInfo4Interaction;
import com.obdavio.client.request.listener.ClientListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.paths.AppPaths;

public class ContactSocial extends Contact {

    /**
     * Holds the info's location, as set by applySocialInfo and returned by getSocialId.
     */
    private String socialId;

    private String socialNote;

    private SourceListener socialRequest;

    public ContactSocial() {
        contactType = 4;
    }

    /**
     * Does nothing for null info or a non-positive user id. Own fields are set first, because the
     * merge reads them through mergeFrom.
     */
    public final void applySocialInfo(UserInfo4Interaction info) {

        if (info != null && info.getUserId() > 0) {
            setContactId(info.getUserId());
            setLocalName(info.getName());
            setGender(info.getGender());
            setProvince(info.getProvince());
            setCity(info.getCity());
            setMood(info.getMood());
            updatePortraitTimestamp(info.getPortraitVersion());
            socialId = info.getLocation();
            socialNote = info.getTimeSpan();
            setPortraitList(info.getPortraitSequence());
            updateVoiceMoodVersion(info.getVoiceMoodVersion());

            Contact contact = AppCore.getInstance().getSyncManager()
                    .findContactById(info.getUserId());
            if (contact != null) {
                // mergeFrom takes the name from this object's getDisplayName, so a blank local
                // name can pass a server name or a number to the synced contact.
                contact.mergeFrom(this);

                setDirty(contact.isBlocked());
                setServerName(contact.getServerName());
            }
        }

    }

    /**
     * The SourceListener is created once, so only the first call's dispatcher is kept. Source
     * types 2 and 5 both report FromSearch. Any other value sends nothing but still stars and
     * merges the contact.
     */
    @Override
    public final void requestFromSearch(String keyword, ClientListener dispatcher) {
        if (socialRequest == null) {
            socialRequest = new SourceListener();
            socialRequest.setListener(dispatcher);
        }
        switch (getSourceType()) {
            case 1:
                socialRequest.sendSource(contactId, Source.FromLocation, keyword);
                break;
            case 2:
                socialRequest.sendSource(contactId, Source.FromSearch, keyword);
                break;
            case 3:
                socialRequest.sendSource(contactId, Source.FromShake, keyword);
                break;
            case 4:
                socialRequest.sendSource(contactId, Source.FromNote, keyword);
                break;
            case 5:
                socialRequest.sendSource(contactId, Source.FromSearch, keyword);
                break;
            default:
                break;
        }
        setStarred(true);
        AppCore.getInstance().getSyncManager().mergeContact(this);

    }

    @Override
    public final String getRecordPath() {
        // For example, contactId 42 gives accountDir + ".contactsocial/voice/42.amr".
        return AppPaths.accountDir + ".contactsocial/voice/" + contactId + ".amr";
    }

    public final String getSocialId() {
        return socialId;
    }

    @Override
    public final String getDirectory() {
        return ".contactsocial/";
    }
}
