/*
 * Stores emoticon packages in two tables of the user database, emoticon_shop and emoticon_my,
 * through one set of private helpers that take the table name as their string argument.
 * readPackage and toContentValues hold the single column-to-property pairing used by every read
 * and write, so the two must change together. The public shop and my methods only choose the
 * table. The save methods first look for a row with the package id, then update it or insert a new
 * one. A few methods work on emoticon_my alone: the fixed-id lookup, the status reset and the
 * largest localSequence.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;
import com.obvalin.feiliao.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/** 表情包数据库访问相关操作 */
public final class EmoticonPackageDao
{
    /**
     * Taken once per instance from the shared manager; each method opens its readable or writable
     * database from it at call time.
     */
    private DatabaseHelper dbHelper = DatabaseManager.getInstance().getUserDb();

    /**
     * Builds a package from the cursor's current row, which the caller must already have
     * positioned. Columns are paired with properties exactly as toContentValues writes them, for
     * example column version fills downloadedSize and column payType fills previewUrl.
     */
    private static EmoticonPackage readPackage(Cursor cursor)
    {
        EmoticonPackage pack = new EmoticonPackage();
        pack.setPackageId(cursor.getLong(cursor.getColumnIndex("id")));
        pack.setDownloadedSize(cursor.getLong(cursor.getColumnIndex("version")));
        pack.setLocalProgress(cursor.getInt(cursor.getColumnIndex("downloadIndex")));
        pack.setChunkSize(cursor.getInt(cursor.getColumnIndex("blocksize")));
        pack.setTotalSize(cursor.getLong(cursor.getColumnIndex("size")));
        pack.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
        pack.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        pack.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        pack.setLocalSequence(cursor.getInt(cursor.getColumnIndex("localSequence")));
        pack.setPosition(cursor.getInt(cursor.getColumnIndex("descProgress")));
        pack.setPreviewUrl(cursor.getString(cursor.getColumnIndex("payType")));
        pack.setIconName(cursor.getString(cursor.getColumnIndex("price")));
        pack.setName(cursor.getString(cursor.getColumnIndex("name")));
        pack.setSummary(cursor.getString(cursor.getColumnIndex("token")));
        pack.setVersion(cursor.getString(cursor.getColumnIndex("description")));
        pack.setDeveloper(cursor.getString(cursor.getColumnIndex("developers")));
        pack.setLocalIconPath(cursor.getString(cursor.getColumnIndex("thumbPath")));
        pack.setNormalPanelPath(cursor.getString(cursor.getColumnIndex("panelNorthPath")));
        pack.setDownloadPanelPath(cursor.getString(cursor.getColumnIndex("panelSelectPath")));
        pack.setLocalPreviewPath(cursor.getString(cursor.getColumnIndex("descImgPath")));
        pack.setFilePath(cursor.getString(cursor.getColumnIndex("path")));
        // A flag reads as true for any non-zero value, matching the 1 or 0 that toContentValues
        // stores.
        boolean value = cursor.getInt(cursor.getColumnIndex("isNew")) != 0;
        pack.setNew(value);
        value = cursor.getInt(cursor.getColumnIndex("isOrdered")) != 0;
        pack.setUpdating(value);
        value = cursor.getInt(cursor.getColumnIndex("hasUpload")) != 0;
        pack.setLoaded(value);
        return pack;
    }

    /**
     * Reads every row of the named table into a list of packages, with no filter and no ordering;
     * an empty table gives an empty list.
     */
    private List queryPackages(String selection)
    {
        List result = new ArrayList();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // selection is passed here as the table name, not as a where clause.
        Cursor cursor = db.query(selection, null, null, null, null, null, null);
        try
        {
            while (cursor.moveToNext())
            {
                EmoticonPackage pack = readPackage(cursor);
                result.add(pack);
            }
        }
        finally
        {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Deletes the rows of the given table whose id equals packageId; when no row matches, nothing
     * changes and no error is raised.
     */
    private void deletePackage(long packageId, String selection)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args =
        {
            String.valueOf(packageId)
        };
        db.delete(selection, "id=?", args);
    }

    /**
     * Returns true when a new row was inserted and false when a row with the same id was updated
     * instead; saving package 7 twice gives true, then false. The lookup and the write are
     * separate statements, not one transaction.
     */
    private boolean insertOrUpdate(EmoticonPackage pack, String selection)
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] args =
        {
            String.valueOf(pack.getPackageId())
        };
        Cursor cursor = db.query(selection, null, "id=?", args, null, null, null);
        try
        {
            // Any match leads to an update, and the update rewrites every row carrying that id.
            if (cursor.getCount() > 0)
            {
                updatePackage(pack, selection);
                Logger.logInfoWithTag("EmoticonPackageDAO", "upload..........");
                return false;
            }
            else
            {
                ContentValues mcv = toContentValues(pack);
                // The insert needs the writable database; the readable one served only the lookup.
                db = dbHelper.getWritableDatabase();
                db.insert(selection, null, mcv);
                Logger.logInfoWithTag("EmoticonPackageDAO", "insert..........");
                return true;
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Overwrites every mapped column, id included, of the rows whose id matches the package's id;
     * no row is added when none matches.
     */
    private void updatePackage(EmoticonPackage pack, String selection)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = toContentValues(pack);
        String[] args =
        {
            String.valueOf(pack.getPackageId())
        };
        db.update(selection, cv, "id=?", args);
    }

    /**
     * Flags become 1 or 0, and every other property goes under the same column name readPackage
     * reads it from.
     */
    private static ContentValues toContentValues(EmoticonPackage pack)
    {
        ContentValues cv = new ContentValues();
        cv.put("id", pack.getPackageId());
        cv.put("version", pack.getDownloadedSize());

        cv.put("downloadIndex", pack.getLocalProgressChecked());
        cv.put("blocksize", pack.getChunkSize());
        cv.put("size", pack.getTotalSize());

        cv.put("progress", pack.getProgress());
        cv.put("status", pack.getStatus());
        cv.put("sequence", pack.getSequence());
        cv.put("localSequence", pack.getLocalSequence());
        cv.put("descProgress", pack.getPosition());

        cv.put("payType", pack.getPreviewUrl());
        cv.put("price", pack.getIconName());
        cv.put("name", pack.getName());
        cv.put("token", pack.getSummary());
        cv.put("description", pack.getVersion());
        cv.put("developers", pack.getDeveloper());
        cv.put("thumbPath", pack.getLocalIconPath());
        cv.put("panelNorthPath", pack.getNormalPanelPath());
        cv.put("panelSelectPath", pack.getDownloadPanelPath());
        cv.put("descImgPath", pack.getLocalPreviewPath());
        cv.put("path", pack.getFilePath());
        cv.put("isNew", pack.isNewFlag() ? 1 : 0);
        cv.put("isOrdered", pack.isUpdatingFlag() ? 1 : 0);
        cv.put("hasUpload", pack.isLoadedFlag() ? 1 : 0);
        return cv;
    }

    /** 查询所有商城表情包 */
    public List listShopPackages()
    {
        return queryPackages("emoticon_shop");
    }

    /** 从数据库删除商城表情包 */
    public void deleteShopPackage(long packageId)
    {
        deletePackage(packageId, "emoticon_shop");
    }

    /** 保存商城表情到数据库 */
    public boolean saveShopPackage(EmoticonPackage pack)
    {
        return insertOrUpdate(pack, "emoticon_shop");
    }

    /** 查询所有我的表情包 */
    public List listMyPackages()
    {
        return queryPackages("emoticon_my");
    }

    /** 从数据库删除我的表情包 */
    public void deleteMyPackage(long packageId)
    {
        deletePackage(packageId, "emoticon_my");
    }

    /** 保存我的表情到数据库 */
    public boolean saveMyPackage(EmoticonPackage pack)
    {
        return insertOrUpdate(pack, "emoticon_my");
    }

    /** 查询我的表情中的特有表情包（id 为 -100000） */
    public EmoticonPackage findSpecialPackage()
    {
        // Stays null when emoticon_my has no row with id -100000; if several rows match, the loop
        // keeps the last one read.
        EmoticonPackage pack = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] args =
        {
            String.valueOf(-100000L)
        };
        Cursor cursor = db.query("emoticon_my", null, "id=?",
                args,
                null, null, null);
        try
        {
            while (cursor.moveToNext())
            {
                pack = readPackage(cursor);
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return pack;
    }

    /** 更新商城表情包 */
    public void updateShopPackage(EmoticonPackage pack)
    {
        updatePackage(pack, "emoticon_shop");
    }

    /** 清空商城表情包 */
    public void clearShopPackages()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row of emoticon_shop.
        db.delete("emoticon_shop", null, null);
    }

    /** 更新我的表情包 */
    public void updateMyPackage(EmoticonPackage pack)
    {
        updatePackage(pack, "emoticon_my");
    }

    /** 将我的表情中状态为 2 或 3 的表情包统一置为状态 3 */
    public void resetInterruptedStatus()
    {
        // Rows already at 3 are written with the same value, so in effect only rows with status 2
        // change; rows with any other status are left alone.
        ContentValues cv = new ContentValues();
        cv.put("status", 3);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args =
        {
            String.valueOf(2), String.valueOf(3)
        };
        db.update("emoticon_my",
                cv, "status=? or status=?", args);
    }

    /** 获取我的表情中最大的 localSequence */
    public int getMaxLocalSequence()
    {
        Cursor cursor = null;
        // The max aggregate without grouping yields a single row whose value the loop keeps; -1 is
        // returned only if the query yields no row at all.
        int sequence = -1;
        try
        {
            String[] columns =
            {
                "max(localSequence) as ls"
            };
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("emoticon_my",
                    columns, null, null, null, null, null);
            while (cursor.moveToNext())
            {
                sequence = cursor.getInt(cursor.getColumnIndex("ls"));
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return sequence;
    }
}
