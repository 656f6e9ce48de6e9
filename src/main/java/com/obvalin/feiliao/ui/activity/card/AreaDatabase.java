/*
 * Serves province and city lists from a SQLite file, china.db, in the app's files directory. A
 * static initializer opens the file when the class loads. If opening throws, it copies the bundled
 * raw resource into place and opens it again. Provinces are rows whose code is a multiple of
 * 10000, and cities are rows that share a province's leading digits. Both queries order rows by
 * the sort column and return Area arrays, and toNames maps such an array to names in the same
 * order.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.felio.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询地区
 */
public class AreaDatabase {

    private static final String TAG = AreaDatabase.class.getSimpleName();
    /**
     * Opened once in the static initializer and shared by every query.
     */
    private static SQLiteDatabase database = null;

    public static Area[] getProvinces() {
        List<Area> list = new ArrayList<Area>();
        Cursor cursor = null;
        try {
            // A province code ends in four zeros: 110000 passes AreaCode%10000=0, while 110100
            // does not.
            cursor = database.query("tArea", new String[] { "AreaCode", "AreaName" }, "AreaCode%10000=0", null, null, null, "sort");
            while (cursor.moveToNext()) {
                list.add(new Area(cursor.getInt(0), cursor.getString(1)));
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A zero-length argument lets toArray allocate an array of the exact size; no rows yield
        // an empty array.
        return list.toArray(new Area[0]);
    }

    public static Area[] getCitiesOf(int provinceCode) {
        List<Area> list = new ArrayList<Area>();
        Cursor cursor = null;
        try {
            // Integer division keeps the province digits: for 110000 the filter reads
            // AreaCode/10000=11 and AreaCode<>110000, which matches 110100 but leaves out the
            // province row itself.
            cursor = database.query("tArea", new String[] { "AreaCode", "AreaName" }, "AreaCode/10000=" + provinceCode / 10000 + " and AreaCode<>" + provinceCode, null, null, null, "sort");
            while (cursor.moveToNext()) {
                list.add(new Area(cursor.getInt(0), cursor.getString(1)));
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list.toArray(new Area[0]);
    }

    public static CharSequence[] toNames(Area[] areas) {
        CharSequence[] cs = new CharSequence[areas.length];
        for (int i = 0; i < areas.length; ++i) {
            cs[i] = areas[i].getName();
        }
        return cs;
    }

    private static void copyDatabaseFromRaw() throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = AppCore.getInstance().getResources().openRawResource(R.raw.china);
            fos = AppCore.getInstance().openFileOutput("china.db");
            byte[] buffer = new byte[128];
            int count;
            // read returns -1 at end of stream, which ends the loop; data moves through a 128-byte
            // buffer in chunks.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        }
        finally {
            // Both streams are closed in finally even if the copy stops part way; the output is
            // flushed before it closes.
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    static {
        try {
            // NO_LOCALIZED_COLLATORS opens the file without setting up the localized collator.
            database = SQLiteDatabase.openDatabase(AppCore.getInstance().getFilesDir() + "/china.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        catch (SQLiteException e) {
            // Opening without a create flag throws when the file is missing, so the packaged copy
            // is written out first and opening is retried once.
            try {
                copyDatabaseFromRaw();
                database = SQLiteDatabase.openDatabase(AppCore.getInstance().getFilesDir() + "/china.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
            catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
}
