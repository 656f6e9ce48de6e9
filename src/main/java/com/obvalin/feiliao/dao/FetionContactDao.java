/*
 * Keeps contacts in the fetion table of the user database, keyed by the userid column. readContact
 * turns a row into a PortraitItem, while insertContact and updateContact each build their own
 * column values, so all three must agree when a column is added or renamed. saveContact chooses
 * between update and insert by looking up the userid. saveContacts runs a batch of inserts and
 * updates inside one transaction on the writable database that the instance holds. listContacts
 * opens its own readable database, and the other methods use the held handle.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.utils.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 联系人数据访问接口 */
public final class FetionContactDao
{
    private DatabaseHelper dbHelper = DatabaseManager.getInstance().getUserDb();
    /**
     * Opened once when the object is built and reused by insert, update, delete and the batch, so
     * the transaction begun in saveContacts covers the writes it triggers.
     */
    private SQLiteDatabase db = dbHelper.getWritableDatabase();

    /**
     * Fills the given item from the cursor's current row. portraitcrc is stored as a hex string
     * and turned back into bytes here, the reverse of bytesToHex in the writers.
     */
    private static void readContact(Cursor cursor, PortraitItem item)
    {
        item.setContactId(cursor.getLong(cursor.getColumnIndex("userid")));
        item.setFetionName(cursor.getString(cursor.getColumnIndex("fetionname")));
        item.setFetionNickName(cursor.getString(cursor.getColumnIndex("fetionnickname")));
        item.setFetionMood(cursor.getString(cursor.getColumnIndex("mood")));
        item.setSid(cursor.getLong(cursor.getColumnIndex("sid")));

        item.setMobileVisible(cursor.getInt(cursor.getColumnIndex("ismobilenovisible")));
        item.setCarrierType(cursor.getInt(cursor.getColumnIndex("cmtype")));
        item.setPortraitCrc(StringUtils.hexToBytes(cursor.getString(cursor.getColumnIndex("portraitcrc"))));
        item.setBlackList(cursor.getInt(cursor.getColumnIndex("isblacklistuser")));
        item.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
        item.setAge(cursor.getLong(cursor.getColumnIndex("age")));

        item.setHoroscope(cursor.getInt(cursor.getColumnIndex("horoscope")));
        item.setBirthdayValid(cursor.getInt(cursor.getColumnIndex("isbirthdayvalid")));
        item.setBirthDate(cursor.getString(cursor.getColumnIndex("birthdate")));
        item.setCountry(cursor.getString(cursor.getColumnIndex("country")));
        item.setProvince(cursor.getString(cursor.getColumnIndex("province")));
        item.setCity(cursor.getString(cursor.getColumnIndex("city")));

        item.setFetionChatUser(cursor.getInt(cursor.getColumnIndex("isfetionchatuser")));
        item.setListType(cursor.getInt(cursor.getColumnIndex("fetiontype")));
        item.setSortKey(cursor.getString(cursor.getColumnIndex("pinyin")));
        item.setEntryId(cursor.getLong(cursor.getColumnIndex("mobileno")));
    }

    /**
     * 查询所有联系人，按拼音排序
     */
    public List listContacts()
    {
        List contacts = new ArrayList();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Rows come back ordered by the pinyin column, which the item holds as its sort key.
        Cursor cursor = db.query("fetion",
                null, null, null, null, null, "pinyin");
        try
        {
            while (cursor.moveToNext())
            {
                PortraitItem item = new PortraitItem();
                readContact(cursor, item);
                contacts.add(item);
            }
        }
        finally
        {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return contacts;
    }

    /**
     * 将当前Item保存到数据库中
     */
    public void insertContact(PortraitItem item)
    {
        // Writes userid along with every other column. There is no check for an existing row with
        // the same userid; saveContact does that lookup before calling here.
        ContentValues cv = new ContentValues();
        cv.put("userid", item.getContactId());
        cv.put("fetionname", item.getFetionName());
        cv.put("fetionnickname", item.getFetionNickName());

        cv.put("mood", item.getFetionMood());
        cv.put("sid", item.getSid());
        cv.put("ismobilenovisible", item.getMobileVisible());
        cv.put("cmtype", item.getCarrierType());
        cv.put("portraitcrc", StringUtils.bytesToHex(item.getPortraitCrc()));

        //黑名单标记
        cv.put("isblacklistuser", item.getBlackList());

        //添加年龄 等个人信息
        cv.put("gender", item.getGender());
        cv.put("age", item.getAge());

        cv.put("horoscope", item.getHoroscope());
        cv.put("isbirthdayvalid", item.getBirthdayValid());
        cv.put("birthdate", item.getBirthDate());
        cv.put("country", item.getCountry());
        cv.put("province", item.getProvince());
        cv.put("city", item.getCity());

        cv.put("isfetionchatuser", item.getFetionChatUser());
        cv.put("fetiontype", item.getListType());

        //手机号
        cv.put("mobileno", item.getPhoneNumber());

        cv.put("pinyin", item.getSortKey());
        db.insert("fetion", null, cv);
    }

    /**
     * 保存联系人：已有该userid的行则更新，否则插入
     */
    public void saveContact(PortraitItem item)
    {
        // Only the row count is used. The finally block closes the cursor on the early return
        // after the update, and also before the insert below runs.
        Cursor cursor = db.query("fetion", null, "userid=?",
                new String[]
                {Long.toString(item.getContactId())}, null, null, null);
        try
        {
            if (cursor.getCount() > 0)
            {
                updateContact(item);
                return;
            }
        }
        finally
        {
            cursor.close();
        }
        // Reached only when no row with this userid exists.
        insertContact(item);
    }

    /**
     * 在一个事务中插入 replaces 中的联系人并更新 updates 中的联系人
     */
    public void saveContacts(List replaces, List updates)
    {
        // The held db handle begins the transaction. insertContact and updateContact write through
        // that same handle, so all writes of the batch commit or roll back together.
        db.beginTransaction();
        try
        {
            // Both lists must be non-null; an empty list is simply skipped.
            if (replaces.size() > 0)
            {
                // Elements are cast to PortraitItem, so a wrong element type throws inside the
                // loop and is caught below.
                for (PortraitItem item : (List<PortraitItem>) replaces)
                    insertContact(item);
            }
            if (updates.size() > 0)
            {
                for (PortraitItem item : (List<PortraitItem>) updates)
                    updateContact(item);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // The exception is printed and swallowed. setTransactionSuccessful is skipped, so
            // endTransaction rolls back every insert and update of this batch, and the caller gets
            // no signal.
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * 更新数据库中当前item
     */
    public void updateContact(PortraitItem item)
    {
        // userid is left out of the values, so an update never changes a contact's key; the where
        // clause selects the row by that key. Nothing changes when no row has this userid.
        ContentValues cv = new ContentValues();
        cv.put("fetionname", item.getFetionName());
        cv.put("fetionnickname", item.getFetionNickName());
        cv.put("mood", item.getFetionMood());
        cv.put("sid", item.getSid());
        cv.put("ismobilenovisible", item.getMobileVisible());
        cv.put("cmtype", item.getCarrierType());
        cv.put("portraitcrc", StringUtils.bytesToHex(item.getPortraitCrc()));

        //黑名单标记
        cv.put("isblacklistuser", item.getBlackList());

        //添加年龄 等个人信息
        cv.put("gender", item.getGender());
        cv.put("age", item.getAge());
        cv.put("horoscope", item.getHoroscope());
        cv.put("isbirthdayvalid", item.getBirthdayValid());
        cv.put("birthdate", item.getBirthDate());
        cv.put("country", item.getCountry());
        cv.put("province", item.getProvince());
        cv.put("city", item.getCity());
        cv.put("isfetionchatuser", item.getFetionChatUser());
        cv.put("fetiontype", item.getListType());
        //手机号
        cv.put("mobileno", item.getPhoneNumber());

        cv.put("pinyin", item.getSortKey());
        db.update("fetion",
                cv, "userid=?",
                new String[]
                {Long.toString(item.getContactId())});
    }

    /**
     * 删除当前联系人
     */
    public void deleteContact(PortraitItem item)
    {
        // Removes the rows matching the item's userid; no other field of the item is consulted.
        db.delete("fetion",
                "userid=?",
                new String[]
                {Long.toString(item.getContactId())});
    }
}
