/*
 * Caches contact notifications in the messagebox table of the user database. Reading builds each
 * item through ContactNotification.create from the row's type column. Writing replaces the whole
 * table inside one transaction, so a failure partway leaves the previous set in place. Single
 * deletions go by the id column.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.ContactNotification;

import java.util.ArrayList;
import java.util.List;

/** 消息盒子 数据访问接口 */
public final class MessageBoxDao
{
    private DatabaseHelper dbHelper = DatabaseManager.getInstance().getUserDb();

    /** 查询所有消息 */
    public List listMessages()
    {
        List messages = new ArrayList();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("messagebox",
                null, null, null, null, null, null);
        try
        {
            while (cursor.moveToNext())
            {
                // The type column picks the concrete notification. When create returns null for a
                // type, that row is skipped, so the list can be shorter than the table.
                ContactNotification msg = ContactNotification
                        .create(cursor
                                .getInt(cursor
                                        .getColumnIndex("type")));
                if (msg != null)
                {
                    msg.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    msg.setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
                    msg.setPhoneNum(cursor.getLong(cursor.getColumnIndex("phonenum")));
                    msg.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    msg.setContactId(cursor.getLong(cursor.getColumnIndex("portraitId")));
                    msg.setReceiveTime(cursor.getLong(cursor.getColumnIndex("time")));
                    msg.setStatus(cursor.getInt(cursor.getColumnIndex("dealtype")));
                    msg.setMessage(cursor.getString(cursor.getColumnIndex("info")));
                    msg.setRemark(cursor.getString(cursor.getColumnIndex("infoexten")));
                    messages.add(msg);
                }
            }
        }
        finally
        {
            // The cursor is closed even if building an item throws.
            cursor.close();
        }
        return messages;
    }

    /** 删除指定消息 */
    public void deleteMessage(long id)
    {
        // Removes the rows with this id; nothing happens when there are none.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("messagebox",
                "id=?", new String[]
                {
                    String.valueOf(id)
                });
    }

    /** 缓存全部消息 */
    public void replaceMessages(List messages)
    {
        // Each step asks the helper for the writable database again. The delete, the inserts and
        // the commit belong to this transaction only as long as those calls return the same
        // handle.
        dbHelper.getWritableDatabase().beginTransaction();
        try
        {
            // All existing rows are removed first, so an empty list leaves the table empty once
            // committed.
            dbHelper.getWritableDatabase().delete("messagebox", null, null);
            for (int i = 0; i < messages.size(); i++)
            {
                // Every element must be a ContactNotification, or the cast fails and the whole
                // replacement is rolled back.
                ContactNotification item = (ContactNotification) messages.get(i);
                ContentValues cv = new ContentValues();
                cv.put("id", item.getId());
                cv.put("userid", item.getUserId());
                cv.put("dealtype", item.getStatus());
                cv.put("type", item.getType());
                cv.put("time", item.getReceiveTime());
                cv.put("phonenum", item.getPhoneNum());
                cv.put("portraitId", item.getContactId());

                cv.put("info", item.getMessage());
                cv.put("infoexten", item.getRemark());
                dbHelper.getWritableDatabase().insert(
                        "messagebox", null,
                        cv);
            }
            // Reached only when every insert ran without an exception. Otherwise endTransaction
            // rolls back, and the old rows stay.
            dbHelper.getWritableDatabase().setTransactionSuccessful();
        }
        finally
        {
            dbHelper.getWritableDatabase().endTransaction();
        }
    }
}
