/*
 * An uncaught-exception handler that releases the database instance and writes the thread name and
 * stack trace to a timestamped text file under the external storage crash folder. It then ends the
 * process. If the file cannot be opened, the process still exits, with nothing written.
 */
package com.obvalin.feiliao.utils;

import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.utils.misc.DateUtils;
import com.obvalin.feiliao.utils.system.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * 保存log到文件中
 */
final class CrashLogWriter implements Thread.UncaughtExceptionHandler
{
    @Override
    public final void uncaughtException(Thread thread, Throwable ex)
    {
        // The database is released before anything else, so this step happens even when writing
        // the log fails.
        DatabaseManager.releaseInstance();

        ex.printStackTrace();
        // The storage path is used as returned, so it must end with a separator for "feiliao" to
        // become a child directory.
        String filePath = new StringBuilder(String.valueOf(StorageUtils.getExternalStoragePath()))
                .append("feiliao").append(File.separator).append("crash")
                .toString();
        File file = new File(filePath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        // The formatted time both names the file and appears in the header line. Two crashes that
        // format to the same text write to the same file.
        String filename = DateUtils.formatDateTime(System.currentTimeMillis());
        filePath += "/" + filename + ".txt";

        PrintWriter stream = null;
        try
        {
            stream = new PrintWriter(filePath);
        }
        catch (FileNotFoundException exception)
        {
            System.exit(0);
            return;
        }

        String default_log = "crashed by uncaught exception at " + filename
                + ", version is android_2.2.0002, thread: %s\r\n";
        stream.write(String.format(default_log, thread.getName()));
        ex.printStackTrace(stream);
        stream.flush();
        stream.close();
        System.exit(0);
    }
}
