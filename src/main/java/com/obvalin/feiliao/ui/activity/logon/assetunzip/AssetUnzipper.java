package com.obvalin.feiliao.ui.activity.logon.assetunzip;

import android.content.Context;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class AssetUnzipper
{
    /**
     * Copies the bundled feiliao.zip into the emoticon zip directory and installs it. The inner
     * emotion package is marked as owned only when copy and install both succeed.
     */
    public static void unzipFromAssets(Context context)
    {
        final AppPaths paths = AppPaths.getInstance();// 路径
        final UserSettings settings = AppCore.getInstance().getStorageManager().userSettings;
        try
        {
            final InputStream input = context.getAssets().open("feiliao.zip");
            String zipPath = paths.emoticonZipDir + "feiliao.zip";
            File file = new File(zipPath);
            // Any earlier copy is deleted first, so the file is always rewritten from the asset.
            if (file.exists()) {
                file.delete();
            }
            if (FileUtils.copyStreamToFile(input, zipPath)) {
                boolean result = AppCore.getInstance().getEmoticonPackageManager().unzipProfile(zipPath);
                if (result) {
                    settings.markInnerEmotionPackageOwned();
                }
            }
        }
        catch (final IOException E)
        {
            // An IOException, for example a missing asset, is only printed, and the owned flag
            // stays unchanged.
            E.printStackTrace();
        }
    }
}
