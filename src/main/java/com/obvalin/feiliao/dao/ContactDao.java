/*
 * Stores contacts in the contact table of the per-user database, with the flag column separating
 * the user's own row (1) from all other contacts (0). readContact turns a cursor row into a
 * Contact or SelfContact. insertContact and updateContact write the same columns back, and
 * updateContact finds its row by the id that readContact or findContactId supplies. saveContact
 * chooses between inserting the self row and updating it, and insertContactAndLoadId inserts a row
 * and then queries back its generated id. Every method is static and fetches the database from
 * DatabaseManager on each call, and none of them begins a transaction.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.SelfContact;

import java.util.ArrayList;
import java.util.List;

public final class ContactDao {
    /**
     * Only flag 0 rows match, so the self row cannot be removed here. For index 7 the selection is
     * "flag=0  AND id=7", and an id with no row deletes nothing.
     */
    public static void deleteContact(int index) {
        String selection = "flag=" + 0 + "  AND " + "id" + "=" + index;
        DatabaseManager.getInstance().getUserDb().getWritableDatabase().delete("contact", selection, null);
    }

    /**
     * Fills a SelfContact the same way as a plain Contact. Several column names differ from the
     * field they feed: feiliaoname goes to the local name and localname goes to the remark.
     * insertContact and updateContact write those same columns, so a renamed column must be
     * changed in all three methods.
     */
    private static void readContact(Cursor cursor, Contact contact) {
        // The row id goes into rowId. updateContact uses getRowId() as its row
        // key, so a contact loaded here can be updated in place.
        contact.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
        contact.setContactId(cursor.getLong(cursor.getColumnIndex("userid")));
        contact.setContactType(cursor.getInt(cursor.getColumnIndex("contacttype")));
        contact.setMood(cursor.getString(cursor.getColumnIndex("mood")));
        contact.setLocalName(cursor.getString(cursor.getColumnIndex("feiliaoname")));
        contact.setRemark(cursor.getString(cursor.getColumnIndex("localname")));
        contact.setCardVersion(cursor.getLong(cursor.getColumnIndex("visitcardver")));
        contact.setGender(cursor.getString(cursor.getColumnIndex("gender")));
        contact.setProvince(cursor.getString(cursor.getColumnIndex("province")));
        contact.setCity(cursor.getString(cursor.getColumnIndex("city")));
        contact.setPortraitTimestamp(cursor.getLong(cursor.getColumnIndex("imagever")));
        contact.setBackgroundId(cursor.getLong(cursor.getColumnIndex("background")));
        contact.setPhoneNumber(cursor.getLong(cursor.getColumnIndex("phonenum")));
        // These boolean columns read as true only when they hold exactly 1, and any other stored
        // value reads as false.
        contact.setDirty(cursor.getInt(cursor.getColumnIndex("isblack")) == 1);
        contact.setLocal(cursor.getInt(cursor.getColumnIndex("isfetion")) == 1);
        contact.setFlags(cursor.getInt(cursor.getColumnIndex("isfeiliao")));
        contact.setFriend(cursor.getInt(cursor.getColumnIndex("isonserver")) == 1);
        contact.setTop(cursor.getInt(cursor.getColumnIndex("istop")) == 1);
        contact.setAlias(cursor.getString(cursor.getColumnIndex("feiliaonickname")));
        contact.setVoiceMoodVersion(cursor.getLong(cursor.getColumnIndex("voicemoodver")));
        contact.setMoodUpdateTime(cursor.getLong(cursor.getColumnIndex("moodupdatetime")));
        contact.setBirthdayText(cursor.getString(cursor.getColumnIndex("birthday")));
        contact.setTimestamp(cursor.getLong(cursor.getColumnIndex("interact")));
        contact.setConstellation(cursor.getLong(cursor.getColumnIndex("constellation")));
        // The portrait list is kept as one string in the "portait" column, and joinPortraitIds
        // produces the string that is written back.
        contact.setPortraitList(cursor.getString(cursor.getColumnIndex("portait")));
        contact.setAge(cursor.getLong(cursor.getColumnIndex("age")));
        contact.setCarrierType(cursor.getLong(cursor.getColumnIndex("cmtype")));
        contact.setStart(cursor.getInt(cursor.getColumnIndex("mode")));
        contact.setEnd(cursor.getInt(cursor.getColumnIndex("bitrate")));
        // The member id list is kept as text in lastvisit, and getMemberIdsString produces the
        // text that is written back.
        contact.setMemberIdsFromString(cursor.getString(cursor.getColumnIndex("lastvisit")));
        contact.setMessageId(cursor.getString(cursor.getColumnIndex("messageid")));
    }

    /**
     * If no self row exists yet, the contact is inserted with flag 1. Otherwise the row whose id
     * equals the contact's rowId is updated.
     */
    public static void saveContact(Contact contact) {
        if (!hasSelfContact()) {
            insertContact(contact, 1);
        } else {
            updateContact(contact);
        }
    }

    /**
     * No id is put, so the database assigns the row id and the Contact's own rowId stays
     * unchanged. saveContact passes flag 1 for the self row, and the other callers pass 0.
     */
    private static void insertContact(Contact contact, int flag) {
        ContentValues values = new ContentValues();
        values.put("userid", contact.getContactId());
        values.put("contacttype", contact.getContactType());
        values.put("mood", contact.getMood());
        values.put("feiliaoname", contact.getLocalName());
        values.put("localname", contact.getRemark());
        values.put("visitcardver", contact.getCardVersion());
        values.put("background", contact.getBackgroundId());
        values.put("gender", contact.getGender());
        values.put("province", contact.getProvince());
        values.put("city", contact.getCity());
        values.put("imagever", contact.getPortraitTimestamp());
        values.put("phonenum", contact.getPhoneNumber());
        values.put("isblack", contact.isBlocked() ? 1 : 0);
        values.put("isfeiliao", contact.getFlags());
        // isonserver is given a Boolean, which Android binds as 1 or 0, matching the == 1 test in
        // readContact.
        values.put("isonserver", contact.isFriend());
        values.put("istop", contact.isTop() ? 1 : 0);
        values.put("feiliaonickname", contact.getAlias());
        values.put("voicemoodver", contact.getVoiceMoodVersion());
        values.put("moodupdatetime", contact.getMoodUpdateTime());
        values.put("birthday", contact.getBirthdayText());
        values.put("interact", contact.getTimestamp());
        values.put("constellation", contact.getConstellation());
        values.put("portait", contact.joinPortraitIds());
        values.put("age", contact.getAge());
        values.put("cmtype", contact.getCarrierType());
        values.put("mode", contact.getStart());
        values.put("bitrate", contact.getEnd());
        values.put("lastvisit", contact.getMemberIdsString());
        values.put("messageid", contact.getMessageId());
        values.put("flag", flag);
        DatabaseManager.getInstance().getUserDb().getWritableDatabase().insert("contact", null, values);
    }

    /**
     * Elements must be Contact instances, each inserted with flag 0 by its own insert call. An
     * empty list writes nothing, and no row ids are loaded back into the objects.
     */
    public static void insertContacts(List list) {
        for (int i = 0; i < list.size(); i++)
            insertContact((Contact) list.get(i), 0);
    }

    // flag=1 marks the user's own contact row, flag=0 all other contacts
    public static boolean hasSelfContact() {
        // The query fetches all columns but only the row count is used. The cursor is closed in
        // finally even though the method returns from inside try.
        Cursor cursor = DatabaseManager.getInstance().getUserDb().getReadableDatabase().query("contact",
                null, "flag=" + 1, null, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the first flag 1 row the query yields as a SelfContact, or null when there is none.
     * If several self rows exist, the rest are ignored.
     */
    public static SelfContact getSelfContact() {
        Cursor cursor = DatabaseManager.getInstance().getUserDb().getReadableDatabase().query("contact",
                null, "flag=" + 1, null, null, null, null);
        try {
            if (cursor.moveToNext()) {
                SelfContact selfcontact = new SelfContact();
                readContact(cursor, selfcontact);
                return selfcontact;
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * After the insert, the new id is looked up by userid, phonenum and flag 0. With no match,
     * rowId becomes -1. With several matches, the first row the query returns is used.
     */
    public static void insertContactAndLoadId(Contact contact) {
        insertContact(contact, 0);
        contact.setRowId(findContactId(contact));
    }

    /**
     * A transaction must already be open on the writable user database, since no method in this
     * class begins one.
     */
    public static void endTransaction() {
        DatabaseManager.getInstance().getUserDb().getWritableDatabase().endTransaction();
    }

    /**
     * Two separate update statements on the row whose id equals getRowId() together cover every
     * column insertContact writes. The flag comes from the runtime type, so a SelfContact sets 1
     * and a plain Contact sets 0 even where the row held the other value. A rowId matching no row,
     * such as -1 from findContactId, makes both updates change nothing, and no row is inserted.
     * The two statements are atomic only if the caller wraps them in a transaction.
     */
    public static void updateContact(Contact contact) {
        {
            ContentValues values = new ContentValues();
            if (contact instanceof SelfContact)
                values.put("flag", 1);
            else
                values.put("flag", 0);

            values.put("userid", contact.getContactId());
            values.put("contacttype", contact.getContactType());
            values.put("mood", contact.getMood());
            values.put("feiliaoname", contact.getLocalName());
            values.put("localname", contact.getRemark());
            values.put("visitcardver", contact.getCardVersion());
            values.put("background", contact.getBackgroundId());
            values.put("gender", contact.getGender());
            values.put("province", contact.getProvince());
            values.put("city", contact.getCity());
            values.put("imagever", contact.getPortraitTimestamp());
            values.put("phonenum", contact.getPhoneNumber());
            values.put("isblack", contact.isBlocked() ? 1 : 0);
            values.put("isfeiliao", contact.getFlags());
            values.put("isonserver", contact.isFriend());
            DatabaseManager.getInstance().getUserDb().getWritableDatabase().update("contact", values, "id=" + contact.getRowId(), null);
        }
        {
            ContentValues values = new ContentValues();
            if (contact instanceof SelfContact)
                values.put("flag", 1);
            else
                values.put("flag", 0);

            values.put("istop", contact.isTop() ? 1 : 0);
            values.put("feiliaonickname", contact.getAlias());
            values.put("voicemoodver", contact.getVoiceMoodVersion());
            values.put("moodupdatetime", contact.getMoodUpdateTime());
            values.put("birthday", contact.getBirthdayText());
            values.put("interact", contact.getTimestamp());
            values.put("constellation", contact.getConstellation());
            values.put("portait", contact.joinPortraitIds());
            values.put("age", contact.getAge());
            values.put("cmtype", contact.getCarrierType());
            values.put("mode", contact.getStart());
            values.put("bitrate", contact.getEnd());
            values.put("lastvisit", contact.getMemberIdsString());
            values.put("messageid", contact.getMessageId());
            DatabaseManager.getInstance().getUserDb().getWritableDatabase().update("contact", values, "id=" + contact.getRowId(), null);
        }
    }

    /**
     * The numbers are concatenated into the selection: contactId 1001 and phone 13800000000 give
     * "userid=1001 AND phonenum=13800000000 AND flag=0". The method returns -1 when the cursor is
     * empty.
     */
    private static int findContactId(Contact contact) {
        int index = -1;
        Cursor cursor = DatabaseManager.getInstance().getUserDb().getReadableDatabase().query("contact", null, "userid=" + contact.getContactId() + " AND " + "phonenum" + "=" + contact.getPhoneNumber() + " AND " + "flag" + "=" + 0, null, null, null, null);
        try {
            if (cursor.moveToNext())
                index = cursor.getInt(cursor.getColumnIndex("id"));
        } finally {
            cursor.close();
        }
        return index;
    }

    /**
     * Returns every flag 0 contact sorted ascending by the messageid column, so the self row is
     * never included. An empty table gives an empty list.
     */
    public static List getContacts() {
        List result = new ArrayList();
        Cursor cursor = DatabaseManager.getInstance().getUserDb().getReadableDatabase().query("contact", null, "flag=" + 0, null, null, null, "messageid");
        try {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                readContact(cursor, contact);
                result.add(contact);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

}
