/*
 * Base of the contact request items, which carry a contact's ids, phone number, names and a status
 * code that the mark methods set. create builds the subclass for a kind and stamps the matching
 * type. GreetingItem and AcceptedItem override markAccepted, and GreetingItem also overrides
 * markPending to add saving and logging. markRejected cannot be overridden. getContactName fills a
 * missing name lazily from the sync manager.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;

public abstract class ContactItem {
    /**
     * Status codes set here: 1 pending, 2 accepted, 3 rejected; protected so subclasses can write
     * it directly.
     */
    protected int  status;
    private long   id;
    private long   contactId;
    private long   phoneNumber;
    private long   lastMessageTime;
    /**
     * Set by create to 1 for a GreetingItem and 2 for an AcceptedItem.
     */
    private int    type;
    private String contactName;
    private String signature;
    private String pinyin;

    protected ContactItem() {
    }

    public static ContactItem create(int kind) {
        // Kind 1 gives a GreetingItem, kind 2 an AcceptedItem; any other kind returns null, so
        // callers must check the result.
        ContactItem item = null;
        switch (kind) {
            case 1:
                item = new GreetingItem();
                item.setType(1);
                break;
            case 2:
                item = new AcceptedItem();
                item.setType(2);
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * Overridable; GreetingItem adds saving, contact marking and an event log on top of status 1.
     */
    public void markPending() {
        setStatus(1);
    }

    public void markAccepted() {
        setStatus(2);
    }

    public final void markRejected() {
        setStatus(3);
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final long getId() {
        return this.id;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public final void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public final long getContactId() {
        return this.contactId;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public final long getPhoneNumber() {
        return this.phoneNumber;
    }

    public final void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public final int getType() {
        return this.type;
    }

    public final String getSignature() {
        return this.signature;
    }

    public final String getPinyin() {
        return this.pinyin;
    }

    public final long getLastMessageTime() {
        return this.lastMessageTime;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getContactName() {
        // A missing name is looked up by contactId and cached; if no contact is found it stays
        // null and the lookup is retried on the next call.
        if (this.contactName == null) {
            Contact contact = AppCore.getInstance().getSyncManager()
                    .findContactById(this.contactId);
            if (contact != null) {
                this.contactName = contact.getDisplayName();
            }
        }
        return this.contactName;
    }
}
