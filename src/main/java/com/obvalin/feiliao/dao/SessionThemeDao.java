/*
 * Reads and writes the sessiontheme table, turning each row into a FileTransfer. The themeindex
 * column becomes the message id, and the remaining theme columns become the progress, offset,
 * sizes and the two paths. insertSessionTheme stores one object without themeindex and writes the
 * row id assigned by the database back as its message id. insertSessionThemes runs a whole list of
 * those inserts inside one transaction.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.FileTransfer;

import java.util.ArrayList;
import java.util.List;

/*聊天主题*/
public final class SessionThemeDao
{
    /**
     * Reads use dbHelper's readable database, while inserts use the writable database opened once
     * in the constructor.
     */
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public SessionThemeDao()
    {
        dbHelper = DatabaseManager.getInstance().getUserDb();
        database = dbHelper.getWritableDatabase();
    }

    public final List loadSessionThemes()
    {
        ArrayList fileTransferList = new ArrayList();
        // The query runs before the try, so if it throws there is no cursor to close and the
        // exception reaches the caller.
        Cursor cursor = dbHelper.getReadableDatabase().query("sessiontheme", null, null, null, null, null, null);
        try
        {
            while (cursor.moveToNext())
            {
                FileTransfer fileTransfer = new FileTransfer();
                int i = cursor.getInt(cursor
                        .getColumnIndex("themeindex"));
                fileTransfer.setMessageId(i);
                fileTransfer.setProgress(cursor.getInt(cursor
                        .getColumnIndex("themetype")));
                fileTransfer.setOffset(cursor.getLong(cursor
                        .getColumnIndex("themeid")));
                fileTransfer.setTotalSize(cursor.getLong(cursor
                        .getColumnIndex("themesize")));
                fileTransfer.setChunkSize(cursor.getLong(cursor
                        .getColumnIndex("themepackagesize")));
                fileTransfer.setLocalPath(cursor.getString(cursor
                        .getColumnIndex("themethumbpath")));
                fileTransfer.setSavePath(cursor.getString(cursor
                        .getColumnIndex("themeimagepath")));
                fileTransferList.add(fileTransfer);
            }
        }
        finally
        {
            cursor.close();
        }
        return fileTransferList;
    }

    public final void insertSessionTheme(FileTransfer fileTransfer)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("themetype", Integer.valueOf(fileTransfer.getProgress()));
        contentValues.put("themeid", Long.valueOf(fileTransfer.getOffset()));
        contentValues.put("themesize", Long.valueOf(fileTransfer.getTotalSize()));
        contentValues.put("themepackagesize", Long.valueOf(fileTransfer.getChunkSize()));
        contentValues.put("themethumbpath", fileTransfer.getLocalPath());
        contentValues.put("themeimagepath", fileTransfer.getSavePath());
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that -1 then
        // becomes the message id.
        long id = database.insert("sessiontheme", null, contentValues);
        fileTransfer.setMessageId(id);
    }

    public final void insertSessionThemes(List fileTransferList)
    {
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of the batch. Objects handled before the failure still keep the ids they were
        // given.
        database.beginTransaction();
        try
        {
            for (FileTransfer transfer : (List<FileTransfer>) fileTransferList)
                insertSessionTheme(transfer);
            database.setTransactionSuccessful();
            // Returning from the try still runs the finally block, which commits the transaction
            // because it was marked successful.
            return;
        }
        finally
        {
            database.endTransaction();
        }
    }
}
