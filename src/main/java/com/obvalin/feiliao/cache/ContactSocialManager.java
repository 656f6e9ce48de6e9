/*
 * Builds a list of social contacts by chaining requests. resetContacts clears the list and asks
 * LocationFetcher for the client location. onLocationFetched hands that location to ServiceClient
 * as config and requests config, and ServiceClient then reports command outcomes by code, with a
 * completed code 4 leading to requestOpen. onList appends the returned users as ContactSocial
 * entries, and all results and failures go to a single ContactSocialListener. A separate
 * ContactInfoEngine fetches contact details by id when fetchContacts is called.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.engine.ContactInfoEngine;
import com.obvalin.feiliao.engine.EngineListener;
import com.obvalin.feiliao.engine.LocationFetcher;
import com.obvalin.feiliao.engine.LocationFetchListener;
import com.b.a.request.ServiceClient;
import com.obdavio.client.request.listener.StatusListener;
import com.chat.sdk.request.location.ClientLocation;
import com.app.tracking.request.entity.UserInfo4Interaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactSocialManager implements StatusListener, LocationFetchListener
{
    /**
     * Raw list of ContactSocial. Entries accumulate across onList calls until resetContacts clears
     * the list.
     */
    private List contacts = new ArrayList();
    private ServiceClient requester = new ServiceClient();
    private LocationFetcher dataFetcher = new LocationFetcher();
    private ContactInfoEngine friendRequester = new ContactInfoEngine(1);
    private ContactSocialListener listener = null;

    public ContactSocialManager()
    {
        this.requester.setListener(this);
    }

    /**
     * Linear search by contact id. An id of zero or below never matches and returns null.
     */
    public final ContactSocial findContact(long connId)
    {
        if (this.contacts.isEmpty() || connId <= 0)
            return null;
        int n = this.contacts.size();
        for (int i = 0; i < n; i++)
        {
            ContactSocial cs = (ContactSocial) this.contacts.get(i);
            if (connId == cs.getContactId())
                return cs;
        }
        return null;
    }

    /**
     * Returns the field itself, so callers see later additions and clears.
     */
    public final List getContacts()
    {
        return this.contacts;
    }

    /**
     * Codes 2 and 4 report a failed contacts update, code 3 reports the state as unavailable, and
     * any other code is ignored.
     */
    @Override
    public final void onCommandFailed(byte code)
    {
        if (code == 4)
        {
            if (this.listener != null)
                this.listener.onContactsUpdated(false);
        }
        else if (code == 2)
        {
            if (this.listener != null)
                this.listener.onContactsUpdated(false);
        }
        else if (code == 3 && this.listener != null)
            this.listener.onStateChanged(false);
    }

    /**
     * A completed code 4 chains straight into requestOpen, and a completed code 3 reports the
     * state as available. Other codes do nothing.
     */
    @Override
    public final void onCommandDone(byte code)
    {
        if (code == 4)
            this.requester.requestOpen();
        else if (code == 3 &&
                this.listener != null)
            this.listener.onStateChanged(true);
    }

    /**
     * Skips users that are null or have an id of zero or below. The listener is still told when
     * nothing was added, and it receives the completed flag as given.
     */
    @Override
    public final void onList(boolean completed, List users)
    {
        if (users == null)
            return;
        for (Iterator it = users.iterator(); it.hasNext();)
        {
            UserInfo4Interaction su = (UserInfo4Interaction) it.next();
            if (su != null && su.getUserId() > 0)
            {
                ContactSocial con = new ContactSocial();
                con.applySocialInfo(su);
                con.setSourceType(1);
                this.contacts.add(con);
            }
        }
        if (this.listener != null)
            this.listener.onContactsUpdated(completed);
    }

    /**
     * On success the listener hears first; then a non-null location becomes the requester's config
     * and a config request is sent. On failure the location is dropped and null is reported.
     */
    @Override
    public final void onLocationFetched(boolean ok, ClientLocation dc)
    {
        if (ok)
        {
            if (this.listener != null)
                this.listener.onSocialResult(ok, dc);
            if (dc != null)
            {
                this.requester.setConfig(dc);
                this.requester.requestConfig();
            }
        }
        else
        {
            if (this.listener != null)
                this.listener.onSocialResult(ok, null);
        }
    }

    @Override
    public final void onHandles(UserInfo4Interaction[] users)
    {
    }

    /**
     * Each element is cast to Long, so the list must hold ids, and each id is queued with 1. The
     * engine is started only when it is not already running, so later calls just add to its queue.
     */
    @SuppressWarnings("unchecked")
    public final void fetchContacts(List usernames, EngineListener listener)
    {
        for (Long id : (List<Long>)usernames)
            friendRequester.enqueue(id.longValue(), 1);
        this.friendRequester.setListener(listener);
        if (!this.friendRequester.isRunning())
            this.friendRequester.start();
    }

    /**
     * Clears the list before requesting the location, so entries added by the chain that follows
     * do not mix with old ones.
     */
    public final void resetContacts()
    {
        this.contacts.clear();
        this.dataFetcher.requestLocation(this);
    }

    public final void setListener(ContactSocialListener listener)
    {
        this.listener = listener;
    }

    /**
     * Goes straight to requestOpen without fetching a new location or clearing the list.
     */
    public final void refresh()
    {
        this.requester.requestOpen();
    }

    /**
     * Asks the requester for status. The answer arrives through the StatusListener callbacks.
     */
    public final void flush() {
        this.requester.requestStatus();
    }
}
