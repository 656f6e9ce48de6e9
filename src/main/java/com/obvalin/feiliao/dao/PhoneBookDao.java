/*
 * Holds phone book matching results in the phonebook table of the user database, one row per
 * MatchingResult with its number, user id and carrier type. Listing rebuilds the objects in table
 * order. Replacing clears the table and writes the new list inside one transaction.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.client.app.request.contact.MatchingResult;
import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/** 电话本匹配结果数据库访问操作类 */
public final class PhoneBookDao
{
    private DatabaseHelper dbHelper = DatabaseManager.getInstance().getUserDb();

    /**
     * 查询所有电话本记录
     */
    public List listPhoneBookEntries()
    {
        List entries = new ArrayList();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("phonebook",
                null, null, null, null, null, null);
        try
        {
            while (cursor.moveToNext())
            {
                MatchingResult item = new MatchingResult();
                item.setMobileNo(cursor.
                        getLong(cursor
                                .getColumnIndex("phonenum")));
                item.setUserId(cursor
                        .getLong(cursor
                                .getColumnIndex("useid")));
                // The stored int is narrowed to a byte, which keeps its low 8 bits: 3 stays 3, but
                // 300 would read back as 44.
                item.setCarrierType((byte) cursor
                        .getInt(cursor
                                .getColumnIndex("carriertype")));
                entries.add(item);
            }
        }
        finally
        {
            cursor.close();
        }
        return entries;
    }

    /** 清空后将电话本记录全部保存到数据库中 */
    public void replacePhoneBook(List entries)
    {
        // The delete and the inserts commit together. Any exception, such as a cast failure on an
        // element that is not a MatchingResult, skips setTransactionSuccessful, so endTransaction
        // rolls back and the old rows remain.
        dbHelper.getWritableDatabase().beginTransaction();
        try
        {
            dbHelper
                    .getWritableDatabase()
                    .delete("phonebook", null,
                            null);
            // entries must be non-null. An empty list still clears the table.
            for (MatchingResult item : (List<MatchingResult>) entries)
            {
                ContentValues cv = new ContentValues();
                cv.put("phonenum",
                        item.getMobileNo());
                cv.put("useid",
                        item.getUserId());
                cv.put("carriertype",
                        item.getCarrierType());
                dbHelper.getWritableDatabase().insert(
                        "phonebook", null,
                        cv);
            }
            dbHelper.getWritableDatabase().setTransactionSuccessful();
        }
        finally
        {
            dbHelper.getWritableDatabase().endTransaction();
        }
    }
}
