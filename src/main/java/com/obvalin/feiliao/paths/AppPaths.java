/*
 * Builds, for one account id, the absolute paths of the app's storage folders and the names of its
 * per-account settings, keeps them in public static fields and creates the folders. initForAccount
 * must run before any field is read, since until then every field is null. allDirsExist can then
 * check that each folder it made is present. The instance from getInstance holds no state of its
 * own.
 */
package com.obvalin.feiliao.paths;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.StoragePaths;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.StorageUtils;

import java.io.File;

/**
 * Static holder for the account's storage paths and setting names.
 *
 */
public final class AppPaths
{
    /**
     * Per-account folder on external storage; most folders below are built by appending to it.
     */
    public static String accountDir;
    /**
     * The same account path, but under the app's private files folder; mainPortraitDir is the only
     * folder built on it.
     */
    public static String accountFilesDir;
    public static String gifDir;
    public static String cameraDir;
    public static String annexDir;
    public static String audioDir;
    public static String photosDir;
    public static String imageDir;
    public static String fileDir;
    public static String advertiseDir;
    public static String mainPortraitDir;
    public static String downloadDir;
    public static String emoticonDir;
    public static String fetionDir;

    /**
     * Each setting name carries the account id, so every account keeps separate settings.
     */
    public static String dataFlowSettingName;
    public static String themeSettingName;
    public static String appManagerSettingName;
    public static String fetionNoticeSettingName;
    public static String reportSettingName;
    public static String reportAdvertiseSettingName;
    public static String userSettingName;
    public static String userServerAddressName;

    /**
     * Emoticon folders shared by all accounts, under the common app folder on external storage.
     */
    public static String emoticonCommonDir = null;
    public static String emoticonZipDir = null;
    public static String emoticonThumbDir = null;
    public static String emoticonPanelDir = null;
    public static String emoticonDescIconDir = null;
    public static String emoticonUnzipDir = null;

    /**
     * Created lazily in getInstance without synchronization; all data is static, so the instance
     * is only a handle.
     */
    private static AppPaths instance;

    private AppPaths()
    {

    }

    public static AppPaths getInstance()
    {
        if (instance == null)
        {
            instance = new AppPaths();
        }

        return instance;
    }

    public static void initForAccount(long accountId)
    {
        // The id in decimal replaces %_ACCOUNT_ID_% in StoragePaths.accountDir and in each setting
        // name; for example, id 1234 turns "user_setting_%_ACCOUNT_ID_%" into "user_setting_1234".
        String accountSN = String.valueOf(accountId);

        //initialize account base data directory
        final String path = StoragePaths.accountDir.replace("%_ACCOUNT_ID_%", accountSN);
        // The trailing separator lets the sub folder names from StoragePaths be appended directly.
        accountDir = StorageUtils.getExternalStoragePath() + path + File.separator;

        accountFilesDir = AppCore.getInstance().getAppContext().getFilesDir().getPath() + File.separator + path + File.separator;

        // In private storage but not per account, and not created or checked by this class.
        gifDir = AppCore.getInstance().getAppContext().getFilesDir().getPath() + File.separator + "feiliao" + File.separator + "gif" + File.separator;

        // The camera and download folders sit on external storage and are shared by all accounts.
        cameraDir = StorageUtils.getExternalStoragePath() + StoragePaths.feiliaoDir + StoragePaths.cameraDir;

        //initialize sub directories
        annexDir = accountDir + StoragePaths.annexDir;
        audioDir = accountDir + StoragePaths.audioDir;
        photosDir = accountDir + StoragePaths.crashDir;
        fileDir = accountDir + StoragePaths.fileDir;
        imageDir = accountDir + StoragePaths.imageDir;
        advertiseDir = accountDir + StoragePaths.advertiseDir;
        downloadDir = StorageUtils.getExternalStoragePath() + StoragePaths.feiliaoDir + StoragePaths.downloadDir;
        fetionDir = accountDir + StoragePaths.fetionDir;

        mainPortraitDir = accountFilesDir + StoragePaths.mainPortraitDir;

        emoticonDir = accountDir + StoragePaths.emoticonDir;

        dataFlowSettingName = "data_flow_setting_%_ACCOUNT_ID_%".replace("%_ACCOUNT_ID_%", accountSN);
        themeSettingName = "theme_setting_%_ACCOUNT_ID_%".replace("%_ACCOUNT_ID_%", accountSN);
        appManagerSettingName  ="app_manager_setting_%_ACCOUNT_ID_%".replace("%_ACCOUNT_ID_%", accountSN);
        fetionNoticeSettingName = "fetion_notice_setting_%_ACCOUNT_ID_%".replace("%_ACCOUNT_ID_%", accountSN);
        // These two names have no underscore before the id, for example report_setting1234 and
        // report_advertise_setting1234.
        reportSettingName = "report_setting%_ACCOUNT_ID_%".replace("%_ACCOUNT_ID_%", accountSN);
        reportAdvertiseSettingName = "report_advertise_setting%_ACCOUNT_ID_%".replace("%_ACCOUNT_ID_%", accountSN);
        userSettingName = "user_setting_%_ACCOUNT_ID_%".replace("%_ACCOUNT_ID_%", accountSN);
        userServerAddressName = "user_server_address_%_ACCOUNT_ID_%".replace("%_ACCOUNT_ID_%", accountSN);

        emoticonCommonDir = StorageUtils.getExternalStoragePath() + StoragePaths.feiliaoDir + StoragePaths.emoticonCommonDir;
        emoticonZipDir = emoticonCommonDir + StoragePaths.zipDir;
        emoticonThumbDir = emoticonCommonDir + StoragePaths.thumbDir;
        emoticonPanelDir = emoticonCommonDir + StoragePaths.panelDir;
        emoticonDescIconDir = emoticonCommonDir + StoragePaths.descIconDir;
        emoticonUnzipDir = emoticonCommonDir + StoragePaths.unzipDir;

        // The folders are made here; allDirsExist then tells whether the storage took them.
        for (String dir : new String[] { accountDir, annexDir, audioDir, photosDir, fileDir, imageDir, advertiseDir,
                mainPortraitDir, fetionDir, accountFilesDir, downloadDir, cameraDir, emoticonDir, emoticonCommonDir, emoticonZipDir,
                emoticonThumbDir, emoticonPanelDir, emoticonDescIconDir, emoticonUnzipDir })
            FileUtils.createDirs(dir);
    }

    /**
     * True only if each of the nineteen folders made by initForAccount exists; the checks stop at
     * the first missing one.
     */
    public static boolean allDirsExist()
    {
        return FileUtils.exists(accountDir) && FileUtils.exists(annexDir)
                && FileUtils.exists(audioDir) && FileUtils.exists(photosDir)
                && FileUtils.exists(fileDir) && FileUtils.exists(imageDir)
                && FileUtils.exists(advertiseDir) && FileUtils.exists(mainPortraitDir) && FileUtils.exists(fetionDir)
                && FileUtils.exists(accountFilesDir) && FileUtils.exists(downloadDir) && FileUtils.exists(cameraDir)
                && FileUtils.exists(emoticonDir) && FileUtils.exists(emoticonCommonDir) && FileUtils.exists(emoticonZipDir)
                && FileUtils.exists(emoticonThumbDir)&& FileUtils.exists(emoticonPanelDir)
                && FileUtils.exists(emoticonDescIconDir)&& FileUtils.exists(emoticonUnzipDir);
    }

}
