/*
 * Supplies the polyphone list that PinyinConverter.convert checks before table conversion. On
 * first use, open copies a bundled SQLite database into the app's files directory and opens it.
 * loadEntries reads every row of its duoyinzi table once into a cached list of PolyphoneEntry.
 * open must run before the first loadEntries call, because the list is cached even when the
 * database is missing.
 */
package com.obvalin.feiliao.utils.pinyin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.felio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 多音字字典辅助类
 *
 */
public final class PolyphoneDictionary {
    /** 数据库对象 */
    private static SQLiteDatabase database = null;
    private static List entries = null;

    public static List loadEntries() {
        // Locks the PolyphoneEntry class object so that concurrent first calls build the list only
        // once.
        synchronized (PolyphoneEntry.class) {
            if (entries != null) {
                return entries;
            }

            entries = new ArrayList<PolyphoneEntry>();

            // With no database, the empty list is cached and returned from then on, even if open
            // succeeds later.
            if (database != null) {

                final Cursor cursor = database.query("duoyinzi", null, null, null, null, null, null);
                try {
                    while (cursor.moveToNext()) {
                        String character = cursor.getString(cursor.getColumnIndex("xing"));
                        String reading = cursor.getString(cursor.getColumnIndex("second"));

                        PolyphoneEntry entry = new PolyphoneEntry(character, reading);

                        entries.add(entry);
                    }

                } finally {
                    cursor.close();
                }
            }

            return entries;
        }
    }

    /**
     * 打开多音字数据库
     *
     * @param context 上下文
     */
    public static void open(Context context) {
        try {
            String databasePath = "/" + "duoyinzi.db";
            File  databaseFilePath  = new File(context.getFilesDir() + databasePath);
            if (!databaseFilePath.exists()) {
                copyFromRaw(context);
            }
            // openFileOutput writes into getFilesDir(), so the copied file is the one opened here.
            // Any failure, including a failed copy, leaves database null.
            database = SQLiteDatabase.openDatabase(context.getFilesDir() + databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
            database = null;
        }
    }

    private static void copyFromRaw(Context context) throws IOException {
        final int bufferSize = 1 << 10;
        byte[] buffer;
        int count;

        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = context.getResources().openRawResource(R.raw.duoyinzi);
            fos = context.openFileOutput("duoyinzi.db", Context.MODE_PRIVATE);

            buffer = new byte[bufferSize];

            // Copies in 1 KB chunks until read returns -1 or zero.
            do {
                count = is.read(buffer);
                if (count > 0) {
                    fos.write(buffer, 0, count);
                } else {
                    break;
                }
            } while (true);

        } finally {
            if (fos != null) {
                fos.flush();
                fos.close();
            }

            if (is != null) {
                is.close();
            }
        }
    }
}
