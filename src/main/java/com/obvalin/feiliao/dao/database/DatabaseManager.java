/*
 * Builds two DatabaseHelper instances for one account: a user database with contact, session,
 * emoticon, robot and ad tables, and a message database with the pieces table. Both file names
 * come from the account id read when the manager is constructed. A double-checked singleton hands
 * out the manager, and releaseInstance closes both helpers and clears it, so the next getInstance
 * builds helpers for the account set at that moment. The static builders scan sqlite_master of a
 * database being upgraded and return ALTER or CREATE statements that DatabaseHelper.onUpgrade
 * executes one at a time.
 */
package com.obvalin.feiliao.dao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.application.AppCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞聊数据库管理器。管理用户的私有数据表集合，包括用户表空间和消息表空间。
 */
public class DatabaseManager
{
    /**
     * volatile so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees the fully constructed manager and its helpers.
     */
    private static volatile DatabaseManager instance;
    /**
     * Public and reassignable; releaseInstance closes this helper and the message helper and sets
     * both fields to null on the released manager.
     */
    public DatabaseHelper userDb;
    public DatabaseHelper messageDb;

    /**
     * 构造函数
     */
    public DatabaseManager()
    {
        // 用户表空间里放的是联系人中心的表
        String userDbName = String.format("feiliao%d.db", AppCore.getInstance().settings.accountId);
        // 创建负责创建和更新表的辅助类
        userDb = new DatabaseHelper(AppCore.getInstance().getAppContext(), new String[]
        {
        // 联系人表
                        "CREATE TABLE IF NOT EXISTS contact ("
                        		+ "id INTEGER PRIMARY KEY,"
                        		+ "userid INT64,"
                        		+ "phoneid  INT64,"
                        		+ "contacttype INTEGER,"
                        		+ "mood TEXT,"
                        		+ "feiliaoname TEXT,"
                        		+ "gender TEXT,"
                        		+ "province TEXT,"
                        		+ "city TEXT,"
                        		+ "imagever INT64,"
                        		+ "phonenum INT64,"
                        		+ "isblack INTEGER,"
                        		+ "ismulportrait  INTEGER,"
                        		+ "background  INT64,"
                        		+ "isfetion INTEGER,"
                        		+ "isfeiliao INTEGER,"
                        		+ "istop INTEGER,"
                        		+ "phonename TEXT,"
                        		+ "localname  TEXT,"
                        		+ "visitcardver  INT64,"
                        		+ "weibostatus  INTEGER,"
                        		+ "isonserver INTEGER,"
                        		+ "feiliaonickname TEXT,"
                        		+ "voicemoodver INT64,"
                        		+ "moodupdatetime INT64,"
                        		+ "birthday TEXT,"
                        		+ "interact INT64,"
                        		+ "constellation INT64,"
                        		+ "portait TEXT,"
                        		+ "messageid TEXT,"
                        		+ "filesize TEXT,"
                        		+ "packagesize TEXT,"
                        		+ "age INT64,"
                        		+ "cmtype INT64,"
                        	    + "mode INTEGER,"
                        		+ "bitrate INTEGER, "
                        		+ "lastvisit  TEXT, "
                        		+ "chatbackgroundIndex INT64,"
                        		+ "flag INTEGER"+ " );",
                        // 通讯录表
                        "CREATE TABLE IF NOT EXISTS phonebook ("
                        		+ "phonenum INT64,"
                        		+ "useid INT64,"
                        		+ "carriertype INTEGER"
                        		+ ");",
                        // 飞聊会话和消息的主表
                        "CREATE TABLE IF NOT EXISTS session ("
                        		+ "sessionindex INTEGER PRIMARY KEY,"
                        		+ "contacts TEXT,"
                        		+ "type INTEGER,"
                        		+ "maxmsgindex INTEGER,"
                        		+ "msgtotalcount INTEGER,"
                        		+ "msgnotreadcount INTEGER,"
                        		+ "msgnotlistencount INTEGER,"
                        		+ "groupid INT64,"
                        		+ "headid INT64,"
                        		+ "headpath TEXT,"
                        		+ "topic TEXT,"
                        		+ "groupmaxsize INTEGER,"
                        		+ "messagekey INT64,"
                        		+ "sessiongrouptype INTEGER,"
                        		+ "sessionthemeindex INT64"
                                + ");",

                        "CREATE TABLE IF NOT EXISTS fetion ("
                                + "userid INT64,"
                                + "fetionname TEXT,"
                                + "fetionnickname TEXT,"
                                + "mood TEXT,"
                                + "sid INT64,"
                                + "ismobilenovisible INTEGER,"
                                + "cmtype INTEGER,"
                                + "portraitcrc TEXT,"
                                + "isblacklistuser INTEGER,"
                                + "gender INTEGER,"
                                + "age INT64,"
                                + "horoscope INTEGER,"
                                + "isbirthdayvalid INTEGER,"
                                + "birthdate TEXT,"
                                + "country TEXT,"
                                + "province TEXT,"
                                + "city TEXT,"
                                + "isfetionchatuser INTEGER,"
                                + "fetiontype INTEGER, "
                                + "mobileno INT64, pinyin TEXT"
                                + ");",
                        // 系统手机联系人
                        "CREATE TABLE IF NOT EXISTS syscontactpriority ("
                        		+ "phonenum INT64,"
                        		+ "phoneid  INT64,"
                        		+ "isselected INTEGER"
                        		+ ");",
                        // 联系人中心列表展示
                        "CREATE TABLE IF NOT EXISTS displayitem ("
                        		+ "id  INT64,"
                        		+ "userid INT64,"
                        		+ "phoneid  INT64,"
                        		+ "mood TEXT,"
                        		+ "name TEXT,"
                        		+ "pinyin TEXT, "
							    + "type INTEGER,"
							    + "istop INTEGER,"
							    + "cmtype  INT64"
                                + ");",
                        // 消息盒子表
                        "CREATE TABLE IF NOT EXISTS messagebox ("
                        		+ "id  INT64,"
                        		+ "userid INT64,"
                        		+ "phonenum  INT64,"
                        		+ "portraitId INT64,"
                        		+ "time INT64,"
                        		+ "type INTEGER, "
                        		+ "dealtype INTEGER,"
                        		+ "info TEXT,"
                        		+ "infoexten  TEXT"
                        		+ ");",
                        // 好友推荐表
                        "CREATE TABLE IF NOT EXISTS buddyrecommend ("
                        		+ "id  INT64,"
                        		+ "userid INT64,"
                        		+ "name  TEXT,"
                        		+ "phonenum  INT64,"
                        		+ "time INT64,"
                        		+ "type INTEGER, "
                        		+ "dealtype INTEGER,"
                        		+ "info TEXT,"
                        		+ "infoexten  TEXT"
                        		+ ");",
                        // 飞聊机器人表
                        "CREATE TABLE IF NOT EXISTS ROBOT ("
                        		+ "id  INT64,"
                        		+ "version INTEGER,"
                        		+ "name  TEXT,"
                        		+ "type INTEGER,"
                        		+ "issubcribed INTEGER,"
                        		+ "iconpostion INTEGER, "
                        		+ "starttime INT64,"
				                + "endtime INT64,"
                        		+ "portraitseq  TEXT,"
                        		+ "mood TEXT,"
                        		+ "backgroundId INT64, "
                        		+ "gender TEXT,"
                        		+ "voiceVer INT64,"
                        		+ "voiceMode INTEGER,"
                        		+ "voiceFrameEnum  INTEGER"
				                + ");",
                        // 表情表
                        "CREATE TABLE IF NOT EXISTS emoticon ("
                        		+ "e_id  INTEGER PRIMARY KEY autoincrement,"
                        		+ "width  INTEGER,"
                        		+ "height INTEGER,"
                        		+ "local  INTEGER,"
                        		+ "package_id INT64,"
                        		+ "path TEXT,"
                        		+ "icon_path TEXT,"
				                + "md5 TEXT"
                                + ");",
					    "CREATE TABLE IF NOT EXISTS emoticon_shop ("
                                + "sequence  INT64," 
                                + "version INT64,"
                                + "progress  INTEGER," 
                                + "status INTEGER,"
                                + "payType TEXT," 
                                + "isNew INTEGER,"
                                + "id INT64," 
                                + "size INT64, " 
                                + "price TEXT,"
                                + "descProgress INTEGER," 
                                + "hasUpload INTEGER,"
                                + "panelNorthPath TEXT," 
                                + "panelSelectPath TEXT,"
                                + "descImgPath TEXT," 
                                + "localSequence INTEGER,"
                                + "isOrdered INTEGER," 
                                + "path TEXT,"
                                + "downloadIndex INTEGER," 
                                + "blocksize INTEGER,"
                                + "name TEXT," 
                                + "token TEXT,"
                                + "description TEXT," 
                                + "developers  TEXT,"
                                + "thumbPath  TEXT" 
                                + ");",

                        "CREATE TABLE IF NOT EXISTS emoticon_my ("
					          + "sequence  INT64," 
					          + "version INT64,"
					          + "progress  INTEGER," 
					          + "status INTEGER,"
					          + "payType TEXT," 
					          + "isNew INTEGER,"
					          + "id INT64," 
					          + "size INT64, " 
					          + "price TEXT,"
					          + "descProgress INTEGER," 
					          + "hasUpload INTEGER,"
					          + "panelNorthPath TEXT," 
					          + "panelSelectPath TEXT,"
					          + "descImgPath TEXT," 
					          + "localSequence INTEGER,"
					          + "isOrdered INTEGER," 
					          + "path TEXT,"
					          + "downloadIndex INTEGER," 
					          + "blocksize INTEGER,"
					          + "name TEXT," 
					          + "token TEXT,"
					          + "description TEXT," 
					          + "developers  TEXT,"
					          + "thumbPath  TEXT" 
					          + ");",
                        // 聊天会话主题表
                        "CREATE TABLE IF NOT EXISTS sessiontheme ("
                                + "themeindex INTEGER PRIMARY KEY,"
                                + "themetype INTEGER,"
                                + "themeid INT64,"
                                + "themesize INT64,"
                                + "themepackagesize INT64,"
                                + "themethumbpath TEXT,"
                                + "themeimagepath TEXT" 
                                + ");",  
                        // 会话框可点击按钮表
                        "CREATE TABLE IF NOT EXISTS robotbutton ("
                                + "userid  INT64," 
                                + "robotid  INT64," 
                                + "text TEXT,"
                                + "postion  INT64,"
                                + "style INT64,"
                                + "action INT64,"
                                + "parameter TEXT, " 
                                + "confirmtext TEXT,"
                                + "appurl  TEXT," 
                                + "clicktext  TEXT" 
                                + ");",    
                        // 广告位置表
                        "CREATE TABLE IF NOT EXISTS ad_position (position_id INT64,position_tag INT64);",
                        // 广告时间段表
                        "CREATE TABLE IF NOT EXISTS ad_task_interval (interval_id INT64,interval_task_id INT64,interval_begintime INT64,interval_endtime INT64);",
                        // 广告素材表
                        "CREATE TABLE IF NOT EXISTS ad_material (mat_id INT64,mat_task_id TEXT,mat_url TEXT,mat_report_id TEXT,mat_link_url TEXT,mat_local_path TEXT,mat_cret_time INT64);",
                        // 广告任务表
                        "CREATE TABLE IF NOT EXISTS ad_task (task_id INT64,task_server_id INT64,task_position_id INT64,task_begin_date INT64,task_end_date INT64,task_show_type INT64,task_show_duration INT64,task_cret_time INT64);", },
                userDbName);
        // 消息表空间里放的是消息信息和聊天聊天信息表
        String messageDbName = String.format("feiliaoMessage%d.db", AppCore.getInstance().settings.accountId);
        // The pieces definition already includes piecename, pieceprovince, pieceorigin and
        // pieceurl, so a newly created message file has the columns that getMessageColumnUpgrades
        // adds to older files; no message tables are in this list.
        messageDb = new DatabaseHelper(AppCore.getInstance().getAppContext(), new String[]
        {
        // 会话切片表
                "CREATE TABLE IF NOT EXISTS pieces ("
                		+ "piecetype INTEGER,"
                		+ "piececontenttype INTEGER,"
                		+ "pieceid INT64,"
                		+ "pieceindex INTEGER PRIMARY KEY,"
                		+ "pieceuserid INT64,"
                		+ "piecedatetime INT64,"
                		+ "piecestatus INTEGER,"
                		+ "piececontent TEXT,"
                		+ "piecefilepath TEXT,"
                		+ "piecethumbpath TEXT,"
                		+ "pieceimagesize INTEGER,"
                		+ "piecepackagesize INTEGER,"
                		+ "pieceattachmentid TEXT,"
                		+ "pieceattachmentstatus INTEGER,"
                		+ "piecevoicemode INT64,"
                		+ "piecevoiceframesize INT64,"
                		+ "piecevoicelastclipnum INT64,"
                		+ "piecename TEXT,"
                		+ "pieceprovince TEXT,"
                		+ "pieceorigin INTEGER,"
                		+ "pieceurl TEXT"
                		+ ");" },
                messageDbName, (byte) 0);
    }

    /**
     * 单例模式，获取私有数据库管理器
     * 
     * @return 数据库管理器
     */
    public static DatabaseManager getInstance()
    {
        // The unlocked check keeps later calls cheap; the second check inside the lock stops two
        // threads that both saw null from building two managers and two pairs of helpers.
        if (instance == null)
        {
            synchronized (DatabaseManager.class)
            {
                if (instance == null)
                {
                    // The constructor reads settings.accountId at this moment, and that value
                    // fixes both file names until releaseInstance, for example 42 gives
                    // feiliao42.db and feiliaoMessage42.db.
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取消息表和切片表升级的sql语句列表
     * 
     * @param db
     *            数据库对象
     * @return 升级的sql语句列表，出错时为空列表
     */
    public static List<String> getMessageColumnUpgrades(SQLiteDatabase db)
    {
        // Any exception inside the try below replaces this with a new empty list, so callers get
        // either every statement or none, never a partial list and never the exception.
        List<String> result = new ArrayList<String>();
        // 遍历sqlite_master中的数据表
        try
        {
            // Reads every row of sqlite_master, which lists tables, indexes, views and triggers;
            // only rows whose type column is table are used below.
            Cursor cursor = db.query(String.valueOf("sqlite_master"), null, null, null, null, null,
                    null);
            try
            {
                while (cursor.moveToNext())
                {
                    if (cursor.getString(cursor.getColumnIndex("type")).equals("table"))
                    {
                        String tableName = cursor.getString(cursor.getColumnIndex(String.valueOf("name")));
                        // A prefix match, so every table whose name begins with message gets three
                        // ALTERs; with two such tables six statements come from them, in cursor
                        // order.
                        if (tableName.startsWith("message"))
                        {
                            // 为该消息表增加emoticontoken
                            String tokenSql = "ALTER TABLE " + tableName + " ADD COLUMN msgemoticontoken TEXT;";
                            String widthSql = "ALTER TABLE " + tableName + " ADD COLUMN msgemoticonwidth INTEGER;";
                            String heightSql = "ALTER TABLE " + tableName + " ADD COLUMN msgemoticonheight INTEGER;";
                            result.add(tokenSql);
                            result.add(widthSql);
                            result.add(heightSql);
                        }
                        else if (tableName.equals("pieces"))
                        {
                            // Muti语音
                            String pieceNameSql = "ALTER TABLE " + tableName + " ADD COLUMN piecename TEXT;";
                            String pieceProvinceSql = "ALTER TABLE " + tableName + " ADD COLUMN pieceprovince TEXT;";
                            String pieceOriginSql = "ALTER TABLE " + tableName + " ADD COLUMN pieceorigin INTEGER;";
                            String pieceUrlSql = "ALTER TABLE " + tableName + " ADD COLUMN pieceurl TEXT;";
                            // If pieces already has one of these columns, SQLite rejects that
                            // ALTER; onUpgrade runs each statement in its own try, so the others
                            // still apply.
                            result.add(pieceNameSql);
                            result.add(pieceProvinceSql);
                            result.add(pieceOriginSql);
                            result.add(pieceUrlSql);
                            // Muti语音end
                        }
                    }
                }
            }
            finally
            {
                // Closed in finally so the cursor is released even when reading a row throws; an
                // exception here still leads to the empty list.
                cursor.close();
            }
        }
        catch (Exception e)
        {
            // 出错时返回空列表
            result = new ArrayList<String>();
        }
        return result;
    }

    /**
     * GIF表情状态相关数据库升级
     */
    public static List<String> getGifStatusUpgrades(SQLiteDatabase db)
    {
        // One statement per message table, gathered the same way as in getMessageColumnUpgrades;
        // an exception at any point yields an empty list.
        List<String> result = new ArrayList<String>();
        // 遍历sqlite_master中的数据表
        try
        {
            Cursor cursor = db.query(String.valueOf("sqlite_master"), null, null, null, null, null,
                    null);
            try
            {
                while (cursor.moveToNext())
                {
                    if (cursor.getString(cursor.getColumnIndex("type")).equals("table"))
                    {
                        String tableName = cursor.getString(cursor.getColumnIndex(String.valueOf("name")));
                        // Tables of other types or names, including pieces, get nothing at this
                        // step.
                        if (tableName.startsWith("message"))
                        {
                            // 为该消息表增加msgemoticongifstatus字段
                            result.add("ALTER TABLE " + tableName + " ADD COLUMN msgemoticongifstatus INTEGER;");
                        }
                    }
                }
            }
            finally
            {
                cursor.close();
            }
        }
        catch (Exception e)
        {
            // 出错时返回空列表
            result = new ArrayList<String>();
        }
        return result;
    }
    /**
     * 释放实例
     */
    public static void releaseInstance()
    {
        // Both helpers are closed before their fields are nulled, the user database first and then
        // the message database.
        DatabaseManager manager = instance;
        if (instance != null)
        {
            // closeDatabase closes the SQLiteDatabase kept from onCreate or onUpgrade, if one was
            // kept, and then the helper itself.
            manager.userDb.closeDatabase();
            manager.userDb = null;
            manager.messageDb.closeDatabase();
            manager.messageDb = null;
            instance = null;
        }

        // Cleared on both paths, so a second call has no further effect and the next getInstance
        // constructs a new manager with new file names.
        instance = null;
    }

    /**
     * 获取用户数据库
     * 
     * @return 返回用户数据库
     */
    public final DatabaseHelper getUserDb()
    {
        // Returns the field as it stands, which is null once releaseInstance has run on this
        // manager object.
        return userDb;
    }

    /**
     * 获取消息数据库
     * 
     * @return 返回消息数据库
     */
    public final DatabaseHelper getMessageDb()
    {
        // Returns the field as it stands, which is null once releaseInstance has run on this
        // manager object.
        return messageDb;
    }
    
    /**
     * 获取AD广告表创建语句
     */
    public static List<String> getAdTableSqls()
    {
        // The same four ad CREATE statements that end the user database's constructor list;
        // onUpgrade runs them for user files older than version 15, and IF NOT EXISTS keeps them
        // from failing where the tables already exist.
        List<String> result = new ArrayList<String>();
        result.add("CREATE TABLE IF NOT EXISTS ad_position (position_id INT64,position_tag INT64);");
        result.add("CREATE TABLE IF NOT EXISTS ad_task_interval (interval_id INT64,interval_task_id INT64,interval_begintime INT64,interval_endtime INT64);");
        result.add("CREATE TABLE IF NOT EXISTS ad_material (mat_id INT64,mat_task_id TEXT,mat_url TEXT,mat_report_id TEXT,mat_link_url TEXT,mat_local_path TEXT,mat_cret_time INT64);");
        result.add("CREATE TABLE IF NOT EXISTS ad_task (task_id INT64,task_server_id INT64,task_position_id INT64,task_begin_date INT64,task_end_date INT64,task_show_type INT64,task_show_duration INT64,task_cret_time INT64);");
        return result;
    }

    /**
     * 获取消息表更新tostring的sql语句列表
     */
    public static List<String> getToStringUpgrades(SQLiteDatabase db)
    {
        // Three columns per message table, gathered the same way as getMessageColumnUpgrades;
        // onUpgrade uses this only for the message file at the version 17 step.
        List<String> result = new ArrayList<String>();
        // 遍历sqlite_master中的数据表
        try
        {
            Cursor cursor = db.query(String.valueOf("sqlite_master"), null, null, null, null, null, null);
            try
            {
                while (cursor.moveToNext())
                {
                    if (cursor.getString(cursor.getColumnIndex("type")).equals("table"))
                    {
                        String tableName = cursor.getString(cursor.getColumnIndex(String.valueOf("name")));
                        if (tableName.startsWith("message"))
                        {
                            // 为该消息表增加tostring相关字段
                            String tostringsql = "ALTER TABLE " + tableName + " ADD COLUMN tostringcontent TEXT;";
                            String tostringstatus = "ALTER TABLE " + tableName + " ADD COLUMN tostringstatus INTEGER;";
                            String islisten = "ALTER TABLE " + tableName + " ADD COLUMN islisten INTEGER;";
                            result.add(tostringsql);
                            result.add(tostringstatus);
                            result.add(islisten);
                        }
                    }
                }
            }
            finally
            {
                cursor.close();
            }
        }
        catch (Exception e)
        {
            // Any exception discards statements already gathered, matching the other builders.
            result = new ArrayList<String>();
        }
        return result;
    }
    /**
     *    不需要更新字段的列表
     */
    public static List<String> getNoUpgradeSqls()
    {
        // The list is always empty; onUpgrade uses it for the user file at the version 16 step, so
        // that step changes nothing there.
        List<String> result = new ArrayList<String>();
        return result;
    }
}
