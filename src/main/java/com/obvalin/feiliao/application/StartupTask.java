/*
 * Background startup work started by AppCore.init. When an account is present it sets up the
 * account paths, shows a toast if storage directories are missing, initializes services unless
 * that is already done, and checks navigation. With or without an account, it then prunes crash
 * logs, marks startup as finished and dispatches an event.
 */
package com.obvalin.feiliao.application;

import com.obvalin.feiliao.cache.NavTaskScheduler;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.system.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;

final class StartupTask
        implements Runnable
{
    final AppCore appCore;

    StartupTask(AppCore appCore)
    {
        this.appCore = appCore;
    }

    private static String CrashLogFolderName = "crash";

    @Override
    public void run()
    {

        if (appCore.settings.hasAccount())
        {
            appCore.initEngineSettings();

            AppPaths appPaths = appCore.getPathConfig();
            if (!AppPaths.allDirsExist()) {
                // The toast shown follows the first failing check: storage not mounted, then not
                // enough storage, then a plain no-space message.
                if (!StorageUtils.isExternalStorageMounted()) {
                    ToastUtils.showLongResourceNow(R.string.welcome_no_sdcard_reminder);
                } else if (!StorageUtils.hasEnoughStorage()) {
                    ToastUtils.showLongResourceNow(R.string.welcome_check_sdcard_reminder);
                } else {
                    ToastUtils.showLongResourceNow(R.string.welcome_sdcard_no_space);
                }
            }
            if (!appCore.initialized) {
                appCore.initServices();
            }
            NavTaskScheduler.getInstance().checkNav();
        }

        // Once more than 30 crash logs have piled up, delete them all
        String crashFolderPath = StorageUtils.getExternalStoragePath() + "feiliao" + File.separator + CrashLogFolderName;
        File crashFolder = new File(crashFolderPath);
        if (crashFolder.exists()) {
            File[] files = crashFolder.listFiles();
            // Nothing is deleted at 30 logs or fewer. At 31, every regular file in the folder is
            // removed, not just the oldest.
            if (files.length > 30) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (!file.isFile()) {
                        continue;
                    }
                    if (!file.exists()) {
                        continue;
                    }
                    file.delete();
                }
            }
        }

        // The flags are set before the dispatch, so handlers of the event see startup as finished.
        appCore.startupDone = true;

        appCore.autoLoginPending = false;

        EventDispatcher.getInstance().dispatch(3, 1048577, null);
    }
}
