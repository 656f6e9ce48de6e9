/*
 * Holds one DatabaseHelper for a file named system, whose name has no account id, with a single
 * startup-image table; a double-checked singleton returns the manager.
 */
package com.obvalin.feiliao.dao.database;

import com.obvalin.feiliao.application.AppCore;

/**
 * 系统数据库管理器
 */
public class SystemDatabaseManager
{
    /**
     * volatile so the unlocked check in getInstance never sees a partly built manager.
     */
    private static volatile SystemDatabaseManager instance;
    /**
     * A field initializer, so constructing the singleton builds the helper; in onUpgrade this file
     * matches neither account name, so an old file only reruns this CREATE.
     */
    public DatabaseHelper systemDb = new DatabaseHelper(AppCore.getInstance().getAppContext(), new String[]
    {
        // 启动图片表
                    "CREATE TABLE IF NOT EXISTS logonimage ("
                    		+ "logonimageid INT64,"
                    		+ "logonimagesize INT64,"
                    		+ "logonimagepackagesize INT64,"
                    		+ "logonimagepath TEXT,"
                    		+ "logonimagestarttime INT64,"
                    		+ "logonimageendtime INT64,"
                    		+ "logonimagelevel INTEGER"
                            + ");", },
                        "system", (byte) 0);

    /**
     * 单例模式，获取系统数据库管理器
     * 
     * @return 数据库单例
     */
    public static SystemDatabaseManager getInstance()
    {
        if (instance == null)
        {
            synchronized (SystemDatabaseManager.class)
            {
                if (instance == null)
                {
                    instance = new SystemDatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取系统数据库
     * 
     * @return 系统数据
     */
    public final DatabaseHelper getSystemDb()
    {
        return systemDb;
    }
}
