/*
 * Sends the phone's contact numbers as a ContactQuery and, on success, reconciles the sync
 * manager's contacts with the user ids that come back. The running flag makes startMatch ignore
 * calls while a query is in flight; onSuccess and onFailure both clear it. For each contact, the
 * first result with the same phone number is used up. When that result's user id differs, the old
 * chat is removed, the member is refreshed, and the contact takes the new id and carrier type and
 * is saved.
 */
package com.obvalin.feiliao.cache;

import com.client.app.request.contact.ContactQuery;
import com.client.app.request.contact.MatchingResult;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.PhoneContactReader;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.utils.Logger;

import java.util.List;

public class ContactMatcher extends ContactQuery
{
    private static final String TAG = ContactMatcher.class.getSimpleName();
    private boolean running = false;

    public final void startMatch()
    {
        if (running)
        {
            return;
        }
        // Set before send so that a second startMatch made while waiting for a reply returns
        // early.
        running = true;
        setItems(PhoneContactReader.loadPhoneNumbers(AppCore.getInstance()
                .getAppContext().getContentResolver()));
        send();
    }

    @Override
    public final void onSuccess()
    {
        running = false;
        ContactStore contactCenter = AppCore.getInstance().getSyncManager();
        List<Contact> contactList = contactCenter.getContacts();
        List<MatchingResult> result = getResults();
        for (Contact contact : contactList)
        {
            boolean needUpdate = false;
            // Each matched result is removed from the list at once, so two contacts never use the
            // same result and later scans get shorter.
            for (int i = 0; i < result.size(); i++)
            {
                MatchingResult item = result.get(i);
                if (contact.getPhoneNumber() != item.getMobileNo())
                {
                    continue;
                }
                if (contact.getContactId() != item.getUserId())
                {
                    needUpdate = true;
                    // refreshMember and the chat lookups use the old contact id, so they must run
                    // before setContactId replaces it.
                    AppCore.getInstance().getDataCache().refreshMember(contact.getContactId());
                    MessageStore messageStore = AppCore.getInstance().getDataCache();
                    ChatSession chat = null;
                    // Chats are looked up by id only when the id is positive; otherwise, or when
                    // none is found, the lookup falls back to the phone number.
                    if (contact.getContactId() > 0)
                    {
                        chat = messageStore.findChat(contact.getContactId());
                    }
                    if(chat == null)
                    {
                        chat = messageStore.findChat(contact.getPhoneNumber());
                    }
                    if(chat != null)
                    {
                        messageStore.removeItem(chat);
                    }
                    contact.setContactId(item.getUserId());
                    contact.setCarrierType(item.getCarrierType());
                    // A contact without a positive user id keeps no mood.
                    if (contact.getContactId() <= 0)
                    {
                        contact.setMood("");
                    }
                }
                // Results whose user id already matches are removed here too, even though their
                // contact isn't saved.
                result.remove(i);
                break;
            }
            if (needUpdate)
            {
                contactCenter.saveContact(contact);
            }
        }
    }

    @Override
    public final void onFailure()
    {
        running = false;
        Logger.logDebugWithTag(TAG, "match failed!!!");

    }

}
