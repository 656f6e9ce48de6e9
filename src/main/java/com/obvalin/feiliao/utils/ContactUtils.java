/*
 * Static lookups over the app's contact data, reached through AppCore's contact, sync and profile
 * managers, plus helpers that open the system contacts and dialer screens. Items are SortableItem
 * values. Most helpers pick the concrete class either by getType(), where 0 is cast to Contact, 1
 * to PortraitItem and 2 to ContactEntry, or by instanceof. Lookups fall back from one manager to
 * the next. Several helpers catch exceptions and return "", 0 or null instead.
 */
package com.obvalin.feiliao.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactEntry;
import com.obvalin.feiliao.datastruct.PhoneNumber;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/** 和联系人相关的操作工具类 */
public final class ContactUtils
{
    /**
     * 根据contactId查找对应的联系人对象
     * 
     * @param contactId the id of the contact
     * @return the sortable item of the specified contact id
     */
    public static final SortableItem getContact(final long contactId)
    {
        // Lookup order: a contact-manager entry first, then a sync-manager contact, then the self
        // contact. The concrete type of the result depends on which source matched.
        ContactEntry entry = AppCore.getInstance().getContactManager().findContactEntry(contactId);
        SortableItem contact;

        if (null != entry)
        {
            Contact preferred = entry.getPreferredContact();
            contact = preferred;
            // A valid preferred contact is returned. If the preferred contact is missing or
            // invalid, control falls through and the entry itself is returned below.
            if (contact != null && preferred.isValidContact())
            {
                return contact;
            }
        }
        else
        {
            Contact syncContact = AppCore.getInstance().getSyncManager().findContactById(contactId);
            contact = syncContact;
            if (contact != null)
            {
                // A sync contact with no positive id is replaced by whatever the cache holds for
                // its phone number, and that value is returned without a null check.
                if (syncContact.getContactId() <= 0)
                {
                    contact = Contact.getCachedEntry(syncContact.getPhoneNumber());
                }
                return contact;
            }
        }
        // This is reached only when nothing was returned above. With no entry, the id is compared
        // to the self contact's id; otherwise the result is the entry, which is null when no entry
        // existed.
        if (null == entry
                && contactId == AppCore.getInstance().getSyncManager().getSelfContact().getContactId())
        {
            contact = AppCore.getInstance().getSyncManager().getSelfContact();
        }
        else
        {
            contact = entry;
        }

        return contact;
    }

    /**
     * Type 0 uses the local name, while getGroupDisplayName uses getDisplayName for the same type.
     * Unknown types give "", and contact must not be null.
     */
    public static String getDisplayName(SortableItem contact)
    {
        String displayName = "";
        if (contact.getType() == 0)
        {
            displayName = ((Contact) contact).getLocalName();
        }
        else if (contact.getType() == 1)
        {
            displayName = ((PortraitItem) contact).getDisplayName();
        }
        else if (contact.getType() == 2)
        {
            displayName = ((ContactEntry) contact).getDisplayName();
        }
        return displayName;
    }

    /**
     * If contactId names a contact entry, that entry's display name is used for every item type
     * except 1. A type-1 item always shows its own name. Example: a type-0 contact passed with the
     * id of a known group gets the group's name, not its own.
     */
    public static String getGroupDisplayName(SortableItem contact, long contactId)
    {
        String displayName = "";
        ContactEntry group = AppCore.getInstance().getContactManager().findContactEntry(contactId);
        if (group != null && contact.getType() != 1)
        {
            displayName = group.getDisplayName();
        }
        else if (contact.getType() == 0)
        {
            displayName = ((Contact) contact).getDisplayName();
        }
        else if (contact.getType() == 1)
        {
            displayName = ((PortraitItem) contact).getDisplayName();
        }
        else if (contact.getType() == 2)
        {
            displayName = ((ContactEntry) contact).getDisplayName();
        }
        return displayName;
    }

    /**
     * The contacts provider URI is tried first. If starting that edit throws anything, the edit is
     * retried with the legacy People URI, and a failure on that second start is not caught.
     */
    public static void editContact(Context context, long contactId)
    {
        Uri url = Uri.parse("content://com.android.contacts/contacts/" + contactId);
        Intent intent = new Intent(Intent.ACTION_EDIT, url);
        try
        {
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            Uri newUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contactId);
            Intent newIntent = new Intent(Intent.ACTION_EDIT, newUri);
            context.startActivity(newIntent);
        }
    }

    public static void dialPhone(Context context, String phoneNumber)
    {
        CrashReporter.getInstance().recordCrash(7013);

        Uri uri = Uri.parse("tel:" + phoneNumber);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }

    /**
     * A null phone or name leaves that extra out. If no app handles the generic insert, a second
     * intent on the legacy People URI also marks the phone as primary; a failure there is not
     * caught.
     */
    public static void addContact(Context context, String phoneNo, String name)
    {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/contact");

        if (phoneNo != null)
        {
            intent.putExtra(Contacts.Intents.Insert.PHONE, phoneNo);
        }
        if (name != null)
        {
            intent.putExtra(Contacts.Intents.Insert.NAME, name);
        }

        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
            intent.putExtra(Contacts.Intents.Insert.PHONE_ISPRIMARY, true);

            if (phoneNo != null)
            {
                intent.putExtra(Contacts.Intents.Insert.PHONE, phoneNo);
            }
            if (name != null)
            {
                intent.putExtra(Contacts.Intents.Insert.NAME, name);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Only types 0 and 1 are flagged: a contact itself, a profile item through the stored contact
     * of its id; null and other types are ignored.
     */
    public static void setContactFlag(SortableItem contact, boolean flag)
    {
        if (contact != null)
        {
            switch (contact.getType())
            {
                case 0:
                    Contact sContact = (Contact) contact;
                    AppCore.getInstance().getSyncManager().setContactFlag(sContact, flag);
                    break;

                case 1:
                    PortraitItem pContact = (PortraitItem) contact;
                    AppCore.getInstance().getSyncManager().setContactFlag(
                            AppCore.getInstance().getSyncManager().findContactById(pContact.getContactId()), flag);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * True for null, for text that is blank after trimming, or for the literal text "null". "null"
     * is compared untrimmed, so " null " is not empty.
     */
    public static boolean isEmpty(String data)
    {
        if (data == null || "".equals(data.trim()) || "null".equals(data))
        {
            return true;
        }
        return false;
    }

    /**
     * 根据Contact 联系人读取对象传入， 或者PortraitItem 头像控件读取对象传进来. The age that the cards
     * show with age_title, -1 for a profile item with no valid birthday.
     */
    public static long getContactId(SortableItem contact)
    {
        // Items of neither class give 0. A Contact's age is returned as is, with no birthday
        // check.
        long cid = 0;
        if (contact instanceof Contact)
        {
            cid = ((Contact) contact).getAge();
        }
        if (contact instanceof PortraitItem)
        {
            if (((PortraitItem) contact).isBirthdayValid())
            {
                cid = ((PortraitItem) contact).getAge();
            }
            else
            {
                cid = -1;
            }
        }
        return cid;
    }

    /** 根据contactId获取头像控件读取对象，出错时返回null */
    public static final SortableItem getChatContact(final long contactId)
    {
        SortableItem contact = null;
        try
        {
            contact = AppCore.getInstance().getProfileManager().findItemById(contactId);
        }
        catch (Exception exception)
        {
        }
        return contact;
    }

    /**
     * Same as isEmpty, but also true for the exact text "0". "00" and " 0" are not treated as
     * zero.
     */
    public static boolean isEmptyOrZero(String data)
    {
        if (data == null || "".equals(data.trim()) || "null".equals(data) || "0".equals(data))
        {
            return true;
        }
        return false;
    }

    private static String getPhoneById(long id)
    {
        // Chains entry, preferred number and its text. A missing entry or number throws, the
        // exception is caught, and "" is returned.
        String phone = "";
        try
        {
            phone = AppCore.getInstance().getContactManager().findContactEntry(id)
                    .findPreferredNumber().getNumber();
        }
        catch (Exception e)
        {
        }
        return phone;
    }

    /**
     * Turns a phone string into a number. It strips every "+86", backslash, plus, minus and
     * whitespace, keeps at most the last 11 characters, and parses the rest. Null or unparsable
     * text gives 0.
     */
    private static long parsePhoneNumber(String phone)
    {
        long result = 0;

        if (phone != null)
        {
            phone = phone.replaceAll("\\+86|[\\\\+-]|\\s", "");

            // Example: "0086 13912345678" becomes "008613912345678" after stripping, which is 15
            // characters, so the last 11 give 13912345678.
            if (phone != null && phone.length() > 11)
            {
                phone = phone.substring(phone.length() - 11, phone.length());
            }
            try
            {
                result = Long.parseLong(phone);
            }
            catch (Exception exception)
            {
                result = 0;
            }
        }

        return result;
    }

    /**
     * Tries the sync manager, then the profile manager, then the contact manager's
     * findEntryByNumber with the id boxed as a Long. The first non-null result wins; if all three
     * fail, null is returned.
     */
    public static final SortableItem findAnyContact(final long id)
    {
        SortableItem contact;
        contact = AppCore.getInstance().getSyncManager().findContactById(id);
        if (contact == null)
        {
            contact = AppCore.getInstance().getProfileManager().findItemById(id);
        }
        if (contact == null)
        {
            contact = AppCore.getInstance().getContactManager().findEntryByNumber(Long.valueOf(id));
        }
        return contact;
    }

    /**
     * Indexes the constellation_arr string array with the item's stored index. Types other than 0
     * and 1 give "". So does any exception, including an out-of-range index or a null contact,
     * because the exception is caught.
     */
    public static String getConstellation(SortableItem contact)
    {
        String result = "";
        try
        {
            if (contact.getType() == 0)
            {
                result = AppCore.getInstance().getResources().getStringArray(
                        R.array.constellation_arr)[(int) ((Contact) contact).getConstellation()];
            }
            else if (contact.getType() == 1)
            {
                result = AppCore.getInstance().getResources().getStringArray(
                        R.array.constellation_arr)[((PortraitItem) contact).getHoroscope()];
            }
        }
        catch (Exception exception)
        {
        }
        return result;
    }

    /**
     * Decides by the normalised form of the preferred number. If that form matches the mobile
     * pattern, PhoneNumbers parses the raw text. Otherwise the raw text itself must parse as a
     * long, so a raw number containing dashes or spaces yields 0.
     */
    public static final long getPhoneAsLong(long contactId)
    {
        String phone = getPhoneById(contactId);

        long returnInt = 0;

        if (PhoneNumbers.matchesMobilePattern(parsePhoneNumber(phone)))
        {
            returnInt = PhoneNumbers.parseMobileNumber(phone);
        }
        else
        {
            try
            {
                long newInt = Long.valueOf(phone);
                returnInt = newInt;
            }
            catch (Exception e)
            {
                returnInt = 0;
            }
        }
        return returnInt;

    }

    /**
     * A Contact's gender text is returned as stored. A PortraitItem maps 0 to "", 1 to the man
     * string, and any other value to the women string. All other items give "".
     */
    public static String getGenderText(SortableItem contact)
    {
        String genderText = "";
        if (contact instanceof Contact)
        {
            genderText = ((Contact) contact).getGender();
        }
        else if (contact instanceof PortraitItem)
        {
            if (((PortraitItem) contact).getGender() == 0)
            {
                genderText = "";
            }
            else if (((PortraitItem) contact).getGender() == 1)
            {
                genderText = AppCore.getInstance().getString(R.string.man);
            }
            else
            {
                genderText = AppCore.getInstance().getString(R.string.women);
            }
        }
        return genderText;
    }

    /**
     * A Contact gives its id; when that id is empty or "0", it gives the id of the sync contact
     * whose account is the contact's phone number, and if none is found the "0" stays. A
     * PortraitItem gives its phone number, a ContactEntry its primary number text, and anything
     * else null.
     */
    public static final String getIdAsString(SortableItem contact)
    {
        String id = null;
        if (contact instanceof Contact)
        {
            id = String.valueOf(((Contact) contact).getContactId());
            if (isEmptyOrZero(id))
            {
                Contact entry = AppCore.getInstance().getSyncManager()
                        .findContactByAccount(((Contact) contact).getPhoneNumber());
                if (entry != null)
                {
                    id = String.valueOf(entry.getContactId());
                }
            }
        }
        else if (contact instanceof PortraitItem)
        {
            id = String.valueOf(((PortraitItem) contact).getPhoneNumber());
        }
        else if (contact instanceof ContactEntry)
        {
            id = ((ContactEntry) contact).getPrimaryNumber().getNumber();
        }
        return id;
    }

    /**
     * The group id must name an existing entry. The manager's own number list is returned, without
     * building a new list.
     */
    public static final List getGroupMembers(long group)
    {
        return AppCore.getInstance().getContactManager().findContactEntry(group).getNumbers();
    }

    /**
     * The numeric counterpart of getIdAsString, without the account fallback. A ContactEntry's
     * primary number must be plain digits; otherwise the exception is caught and 0 is returned.
     */
    public static final long getIdAsLong(SortableItem contact)
    {
        long id = 0;
        try
        {
            if (contact instanceof Contact)
            {
                id = (((Contact) contact).getContactId());
            }
            else if (contact instanceof PortraitItem)
            {
                id = (((PortraitItem) contact).getPhoneNumber());
            }
            else if (contact instanceof ContactEntry)
            {
                id = Long.valueOf(((ContactEntry) contact).getPrimaryNumber().getNumber());
            }
        }
        catch (Exception exception)
        {
        }
        return id;
    }

    /** 获取群组成员的电话号码列表 */
    public static final List getMemberPhoneNumbers(long group)
    {
        // Each member number goes through parsePhoneNumber, so unparsable numbers appear as 0
        // instead of being skipped. Order and duplicates are kept. A missing group or an empty
        // number list gives an empty list.
        List memberPhones = new ArrayList();
        ContactEntry contact = AppCore.getInstance().getContactManager().findContactEntry(group);

        if (contact != null && contact.getNumbers() != null && contact.getNumbers().size() > 0)
        {
            for (int i = 0; i < contact.getNumbers().size(); i++)
            {
                long phone = parsePhoneNumber(((PhoneNumber) contact.getNumbers().get(i)).getNumber());
                memberPhones.add(phone);
            }
            return memberPhones;
        }
        return memberPhones;
    }

    public static String getFullName(SortableItem contact)
    {
        String fullName = "";
        if (contact instanceof Contact)
        {

            String firstName = ((Contact) contact).getProvince();
            String lastName = ((Contact) contact).getCity();
            // First name is the province and last name the city. With no province the result is
            // "" even if a city exists. Parts are joined with no separator.
            if (isEmpty(firstName))
            {
                fullName = "";
            }
            else
            {
                if (isEmpty(lastName))
                {
                    fullName = ((Contact) contact).getProvince();
                }
                else
                {
                    fullName = ((Contact) contact).getProvince() + ((Contact) contact).getCity();
                }
            }
        }
        else if (contact.getType() == 1)
        {
            String name = ((PortraitItem) contact).getCountry();
            String firstName = ((PortraitItem) contact).getProvince();
            String lastName = ((PortraitItem) contact).getCity();

            // Country, province and city are joined in that order, and empty parts are skipped.
            if (isEmpty(name) && isEmpty(firstName) && isEmpty(lastName))
            {
                fullName = "";
            }
            else
            {
                fullName += (isEmpty(name) ? "" : name);
                fullName += (isEmpty(firstName) ? "" : firstName);
                fullName += (isEmpty(lastName) ? "" : lastName);
            }
        }
        return fullName;
    }

    /** 根据contactId判断是否在线 */
    public static boolean isContactOnline(final long contactId)
    {
        // Online means the sync manager's item for the id reports isVisible(); an unknown id
        // counts as offline.
        SortableItem contact = AppCore.getInstance().getSyncManager().findAnyItem(contactId);

        if (contact != null)
        {
            return contact.isVisible();
        }
        return false;
    }
}
