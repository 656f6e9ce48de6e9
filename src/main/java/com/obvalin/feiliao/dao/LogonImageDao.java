/*
 * Saves and lists substitute logon images in the logonimage table of the system database, which is
 * separate from the per-user database the other data classes here use. The constructor tries once
 * to open the writable database. Listing opens its own readable database, while inserting reuses
 * the held handle, or opens it if the constructor failed.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.SystemDatabaseManager;
import com.obvalin.feiliao.datastruct.SubstituteLogonImage;

import java.util.ArrayList;
import java.util.List;

/** 本地用于保存logon image 数据访问接口 */
public final class LogonImageDao
{
    private DatabaseHelper dbHelper = SystemDatabaseManager.getInstance().getSystemDb();
    private SQLiteDatabase db;
    public LogonImageDao()
    {
        // A failure to open is only printed. db then stays null, and insertLogonImage opens it
        // again when needed.
        try
        {
            db = dbHelper.getWritableDatabase();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** 查询所有登录图片信息 */
    public List listLogonImages()
    {
        // A local readable handle is used, so listing does not depend on the held field.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List images = null;
        Cursor cursor = db.query("logonimage",
                null, null, null, null, null, null);
        try
        {
            // Set before the loop, so the result is an empty list rather than null when the table
            // has no rows.
            images = new ArrayList();
            SubstituteLogonImage im = null;
            while (cursor.moveToNext())
            {
                im = new SubstituteLogonImage();
                im.setId(cursor.getLong(cursor.getColumnIndex("logonimageid")));
                im.setSize(cursor.getLong(cursor.getColumnIndex("logonimagesize")));
                im.setPackageSize(cursor.getLong(cursor.getColumnIndex("logonimagepackagesize")));
                im.setFilePath(cursor.getString(cursor.getColumnIndex("logonimagepath")));
                im.setStartTime(cursor.getLong(cursor.getColumnIndex("logonimagestarttime")));
                im.setEndTime(cursor.getLong(cursor.getColumnIndex("logonimageendtime")));
                im.setLevel(cursor.getInt(cursor.getColumnIndex("logonimagelevel")));
                images.add(im);
            }
        }
        finally
        {
            cursor.close();
        }
        return images;
    }

    /**
     * 将登录图片保存到数据库中
     */
    public void insertLogonImage(SubstituteLogonImage image)
    {
        // Each call adds a row and never looks up logonimageid first, so saving the same image
        // twice gives two rows.
        ContentValues cv = new ContentValues();
        cv.put("logonimageid", image.getId());
        cv.put("logonimagesize", image.getSize());
        cv.put("logonimagepackagesize", image.getPackageSize());
        cv.put("logonimagepath", image.getFilePath());
        cv.put("logonimagestarttime", image.getStartTime());
        cv.put("logonimageendtime", image.getEndTime());
        cv.put("logonimagelevel", image.getLevel());
        if (db == null)
        {
            db = dbHelper.getWritableDatabase();
        }
        db.insert("logonimage", null, cv);
    }
}
