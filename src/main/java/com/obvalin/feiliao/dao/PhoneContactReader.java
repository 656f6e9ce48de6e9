/*
 * Reads the device's phone contacts through a ContentResolver on the phone-number data URI.
 * loadPhoneNumbers returns the parsed mobile numbers as a list of Longs with duplicates removed.
 * loadContacts groups phone rows by contact id into ContactEntry objects. loadContactPhoto checks
 * a contact's photo id and then reads the photo bytes through readPhotoBytes. Each public method
 * catches any exception, prints it, and returns what it gathered before the failure, or null in
 * the photo case.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.obvalin.feiliao.datastruct.ContactEntry;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class PhoneContactReader
{
    private static final Uri phoneUri = Phone.CONTENT_URI;

    /**
     * Searches backwards because loadContacts appends each new contact at the end, so consecutive
     * rows of the same contact match on the first comparison. Returns null for an empty list or
     * when no entry has the id.
     */
    private static ContactEntry findContact(long contactId, List list)
    {
        if (!list.isEmpty())
        {
            for (int i = list.size() - 1; i >= 0; i--)
            {
                if (contactId == ((ContactEntry) list.get(i)).phoneId)
                {
                    return (ContactEntry) list.get(i);
                }
            }
        }
        return null;
    }

    public static List loadPhoneNumbers(ContentResolver cr)
    {
        /*读取手机通讯录中的号码并去重*/
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        try
        {
            cursor = cr.query(phoneUri, new String[]{Phone.NUMBER},
                    null, null, null);
            while (cursor.moveToNext())
            {
                String number = cursor.getString(0);
                if (number != null)
                {
                    number = number.trim();
                    // Numbers that parseMobileNumber rejects come back as null and are dropped.
                    Long num = PhoneNumbers
                            .parseMobileNumber(number);
                    if (num != null)
                    {
                        list.add(num);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A failure, including a null cursor whose moveToNext throws, ends the scan, but
            // numbers added before it are still returned.
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // LinkedHashSet removes duplicates while keeping first-seen order, so [5, 7, 5] becomes
        // [5, 7].
        return new ArrayList(new LinkedHashSet(list));
    }

    public static byte[] loadContactPhoto(ContentResolver cr, long contactId)
    {
        byte[] list = null;
        Cursor cursor = null;
        try
        {
            cursor = cr.query(phoneUri, new String[]{Phone.PHOTO_ID},
                    "contact_id=?", new String[]{String.valueOf(contactId)},
                    null);
            // Only the contact's first phone row is checked. A photo id of 0 means no photo, and
            // the method then returns null.
            if (cursor.moveToNext())
            {
                int photoId = cursor.getInt(0);
                if (photoId != 0)
                {
                    // Returning here still runs the finally block, so the cursor is closed.
                    return readPhotoBytes(cr, contactId);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    public static List loadContacts(ContentResolver cr)
    {
        ArrayList entries = new ArrayList();
        Cursor cursor = null;
        try
        {
            String columns[] = new String[]{Phone.CONTACT_ID,
                    Phone.DISPLAY_NAME, Phone.NUMBER,
                    Phone.TYPE, Phone.IS_PRIMARY,
                    Phone.PHOTO_ID};
            cursor = cr.query(phoneUri, columns, null,
                    null, null);
            // Unlike loadPhoneNumbers, a null cursor simply yields an empty list, with no
            // exception.
            while (cursor != null && cursor.moveToNext())
            {
                long m_id = cursor.getLong(0);
                ContactEntry contact = findContact(m_id, entries);
                if (contact == null)
                {
                    contact = new ContactEntry();
                    contact.phoneId = m_id;
                    contact.setName(cursor.getString(1));
                    // The first row of a contact supplies the name. Later rows of the same contact
                    // only add their number, type and primary flag.
                    contact.addNumber(cursor.getString(2), cursor.getInt(3),
                            cursor.getInt(4));
                    // setPriority receives the PHOTO_ID column at index 5. For a contact with
                    // several rows, each later row overwrites it, so the last row's value remains.
                    contact.setPriority(cursor.getInt(5));
                    entries.add(contact);
                }
                else
                {
                    contact.addNumber(cursor.getString(2), cursor.getInt(3),
                            cursor.getInt(4));
                    contact.setPriority(cursor.getInt(5));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return entries;
    }

    private static byte[] readPhotoBytes(ContentResolver cr, long contactId)
    {
        byte[] list = null;
        try
        {
            InputStream stream = Contacts
                    .openContactPhotoInputStream(cr, ContentUris
                            .withAppendedId(Contacts.CONTENT_URI, contactId));
            // The buffer is sized from available() and filled with a single read. When the contact
            // has no photo, openContactPhotoInputStream returns null, the NullPointerException is
            // caught, and null is returned.
            list = new byte[stream.available()];
            stream.read(list);
            stream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }
}
