/*
 * Wraps SQLiteOpenHelper at schema version 17 for one database file. A new file gets the supplied
 * CREATE statements. An older file gets per-version statement lists from DatabaseManager, picked
 * by comparing the file name with the current account's user and message file names, and then the
 * CREATE statements run again. The SQLiteDatabase passed to onCreate or onUpgrade is kept for
 * createTables and closeDatabase, while execSql and dropTable request the writable database
 * themselves.
 */
package com.obvalin.feiliao.dao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvalin.feiliao.application.AppCore;

import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Set only in onCreate and onUpgrade, so it stays null until the framework creates or upgrades
     * the file; createTables depends on it being assigned just before it runs.
     */
    private SQLiteDatabase database;
    private String dbName;
    private String[] createSqls;

    public DatabaseHelper(Context context, String[] createSqls, String dbName)
    {
        this(context, createSqls, dbName, (byte) 0);
    }

    public DatabaseHelper(Context context, String[] createSqls, String dbName, byte i)
    {
        // The framework compares 17 with the version stored in the file: a fresh file triggers
        // onCreate, a lower stored version triggers onUpgrade.
        super(context, dbName, null, 17);
        this.dbName = dbName;
        this.createSqls = createSqls;
    }

    private void createTables()
    {
        if (createSqls != null)
        {
            for (int i = 0; i < createSqls.length; ++i)
            {
                database.execSQL(createSqls[i]);
            }
        }
    }

    /**
     * 关闭数据库时使用
     */
    public final void closeDatabase()
    {
        if (database != null)
        {
            database.close();
        }

        close();
    }

    /**
     * 执行SQL语句
     */
    public final void execSql(String sql)
    {
        // Requesting the writable database may first run onCreate or onUpgrade; SQL errors are
        // thrown to the caller, unlike in dropTable.
        getWritableDatabase().execSQL(sql);
    }

    /**
     * 删除表
     */
    public final void dropTable(String tableName)
    {
        // Without IF EXISTS, dropping a missing table throws; the catch prints the error instead
        // of passing it on.
        String sql = "DROP TABLE " + tableName;
        try
        {
            getWritableDatabase().execSQL(sql);
        }
        catch (Exception e)
        {
            System.err.println(e);
            System.err.println("When DeleteTable got a Exception. sql: " + sql);
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        database = db;
        createTables();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        database = db;
        List<String> sqls = null;
        // The steps add up: oldVersion 14 runs all three blocks in order, 15 runs the last two,
        // and 16 only the last.
        if (newVersion != oldVersion)
        {
            // 如果旧版本小于15，则增加新字段
            if (oldVersion < 15)
            {
                DatabaseManager.getInstance();
                // With account id 42, feiliao42.db gets the four ad tables, feiliaoMessage42.db
                // gets new columns for its message and pieces tables, and any other name gets null
                // and skips this step.
                sqls = dbName.equals(String.format("feiliao%d.db", AppCore.getInstance().settings.accountId)) ? DatabaseManager.getAdTableSqls() : dbName.equals(String.format("feiliaoMessage%d.db",
                        AppCore.getInstance().settings.accountId)) ? DatabaseManager.getMessageColumnUpgrades(database) : null;
                if (sqls != null)
                {
                    for (int i = 0; i < sqls.size(); i++)
                    {
                        // Each statement is tried alone, so a rejected one, such as adding a
                        // column that already exists, does not stop the rest.
                        try
                        {
                            database.execSQL(sqls.get(i));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (oldVersion < 16)
            {
                DatabaseManager.getInstance();
                sqls = dbName.equals(String.format("feiliao%d.db", AppCore.getInstance().settings.accountId)) ? DatabaseManager.getNoUpgradeSqls() : dbName.equals(String.format("feiliaoMessage%d.db",
                        AppCore.getInstance().settings.accountId)) ? DatabaseManager.getGifStatusUpgrades(database) : null;
                if (sqls != null)
                {
                    for (int i = 0; i < sqls.size(); i++)
                    {
                        try
                        {
                            database.execSQL(sqls.get(i));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (oldVersion < 17)
            {
                DatabaseManager.getInstance();
                sqls = dbName.equals(String.format("feiliaoMessage%d.db", AppCore.getInstance().settings.accountId)) ? DatabaseManager.getToStringUpgrades(database) : null;
                if (sqls != null)
                {
                    for (int i = 0; i < sqls.size(); i++)
                    {
                        try
                        {
                            database.execSQL(sqls.get(i));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs after the upgrade statements so tables an old file lacks are created; the IF
            // NOT EXISTS statements the managers pass leave existing tables untouched.
            createTables();
        }
    }
}
