/*
 * Keeps emoticon records in the emoticon table of the per-user database and maps them to and from
 * FileDetail objects. A row is identified by package_id together with md5, and FileDetail fields
 * carry the columns: fileId holds the package id, bigThumbUrl the md5, fileName the path and
 * thumbUrl the icon path. saveEmoticon looks up that pair and then updates or inserts.
 * insertEmoticons adds rows in bulk without that lookup. The read methods log query errors instead
 * of throwing.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.sdk.client.request.entity.FileDetail;
import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.utils.Logger;

import java.util.HashMap;
import java.util.List;

public final class EmoticonDao {
    private DatabaseHelper databaseHelper;

    public EmoticonDao() {
        databaseHelper = DatabaseManager.getInstance().getUserDb();
    }

    private static FileDetail readEmoticon(Cursor cursor) {
        FileDetail emoticon = new FileDetail();
        emoticon.setFileId(cursor.getInt(cursor.getColumnIndex("e_id")));
        emoticon.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        emoticon.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        // This call replaces the e_id value set above, so the returned fileId holds package_id,
        // the same value toContentValues writes to that column.
        emoticon.setFileId(cursor.getLong(cursor.getColumnIndex("package_id")));
        emoticon.setFileName(cursor.getString(cursor.getColumnIndex("path")));
        emoticon.setThumbUrl(cursor.getString(cursor.getColumnIndex("icon_path")));
        emoticon.setBigThumbUrl(cursor.getString(cursor.getColumnIndex("md5")));
        emoticon.setHasThumb(cursor.getInt(cursor.getColumnIndex("local")) != 0);
        return emoticon;
    }

    /**
     * Fills every column except e_id, so updates leave e_id as stored.
     */
    private static ContentValues toContentValues(FileDetail emoticon) {
        ContentValues values = new ContentValues();
        values.put("width", Integer.valueOf(emoticon.getWidth()));
        values.put("height", Integer.valueOf(emoticon.getHeight()));
        values.put("local", Integer.valueOf(emoticon.hasThumb() ? 1 : 0));
        values.put("package_id", Long.valueOf(emoticon.getFileId()));
        values.put("md5", emoticon.getBigThumbUrl());
        values.put("path", emoticon.getFileName());
        values.put("icon_path", emoticon.getThumbUrl());
        return values;
    }

    /**
     * Walks all rows with this md5 and keeps the last, so with matches in two packages the later
     * row in cursor order wins. The result is null when nothing matches or when reading throws; in
     * the second case the error is logged.
     */
    public final FileDetail findEmoticonByMd5(String md5) {
        FileDetail fileDetail = null;
        String where = "md5=?";
        String args[] = {md5};
        Cursor cursor = databaseHelper.getReadableDatabase().query("emoticon", null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                fileDetail = readEmoticon(cursor);
            }
        } catch (Exception e) {
            Logger.logErrorWithTag("EmoticonDAO", "query error........");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return fileDetail;
    }

    /**
     * Maps md5 to FileDetail for one package, so two rows with the same md5 leave only the last.
     * After a read error the map holds the rows read so far.
     */
    public final HashMap getEmoticonsByPackage(long packageId) {
        HashMap result = new HashMap();
        String where = "package_id=?";
        String args[] = {
                String.valueOf(packageId)
        };
        Cursor cursor = databaseHelper.getReadableDatabase().query("emoticon", null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                FileDetail emoticon = readEmoticon(cursor);
                result.put(emoticon.getBigThumbUrl(), emoticon);
            }
        } catch (Exception e) {
            Logger.logErrorWithTag("EmoticonDAO", "query error........");
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * The cursor is closed before writing, and the matching rows are updated if any exist;
     * otherwise a new row is inserted. The check and the write are separate statements and do not
     * run in a transaction.
     */
    public final void saveEmoticon(FileDetail emoticon) {
        String args[] = {
                String.valueOf(emoticon.getFileId()), emoticon.getBigThumbUrl()
        };
        Cursor cursor = databaseHelper.getReadableDatabase().query("emoticon", null, "package_id=? and md5=?",
                args, null, null, null);
        ContentValues values = toContentValues(emoticon);
        boolean exists;
        try {
            exists = cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
        if (exists) {
            databaseHelper.getWritableDatabase().update("emoticon", values, "package_id=? and md5=?", args);
            Logger.logInfoWithTag("EmoticonDAO", "update.....");
        } else {
            databaseHelper.getWritableDatabase().insert("emoticon", null, values);
            Logger.logInfoWithTag("EmoticonDAO", "insert.....");
        }
    }

    /**
     * Runs in one transaction, so an exception before setTransactionSuccessful rolls back the
     * whole batch. An empty list commits nothing.
     */
    public final void insertEmoticons(List emoticons) {
        databaseHelper.getWritableDatabase().beginTransaction();
        try {
            for (int i = 0; i < emoticons.size(); i++) {
                ContentValues values = toContentValues((FileDetail) emoticons.get(i));
                databaseHelper.getWritableDatabase().insert("emoticon", null, values);
            }

            databaseHelper.getWritableDatabase().setTransactionSuccessful();
        } finally {
            databaseHelper.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Removes every row of the package, whatever its md5.
     */
    public final void deleteEmoticonsByPackage(long packageId) {
        String args[] = {
                String.valueOf(packageId)
        };
        databaseHelper.getWritableDatabase().delete("emoticon", "package_id=?", args);
    }

    /**
     * The key comes from the object's own fileId and bigThumbUrl, so package_id and md5 are
     * rewritten with the values they already held. A pair with no row changes nothing.
     */
    public final void updateEmoticon(FileDetail emoticon) {
        ContentValues values = toContentValues(emoticon);
        String args[] = {
                String.valueOf(emoticon.getFileId()), emoticon.getBigThumbUrl()
        };
        databaseHelper.getWritableDatabase().update("emoticon", values, "package_id=? and md5=?", args);
    }

}
