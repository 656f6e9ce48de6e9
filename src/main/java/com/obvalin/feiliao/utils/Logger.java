/*
 * Static logging switches and methods over android.util.Log. A lower logLevel shows more: 0 lets
 * debug, info and error through, 1 info and error, 2 (the default) only error, and 3 or more
 * nothing. includeThreadName puts "[name]" before each message. printConsole ignores the level and
 * prints to standard output only when printToStdout is set.
 */
package com.obvalin.feiliao.utils;

import android.util.Log;

/**
 * 飞聊系统中的日志工具类
 *
 */
public final class Logger
{
    public static int logLevel = 2;

    public static boolean debugEnabled = false;

    public static  boolean printToStdout = false;

    public static boolean includeThreadName = false;

    public static void printConsole(Object msg)
    {
        if (printToStdout)
        {
            // Example: with the thread name on, the message "x" from thread main prints "[main]x",
            // with no space in between.
            System.out
                    .println (includeThreadName ? "[" + Thread.currentThread().getName() + "]"
                            + msg : msg);
        }
    }

    /**
     * Untagged info messages go to the fixed tag "finger".
     */
    public static void logInfo(String msg)
    {
        if (logLevel <= 1)
        {
            String logFlg = "finger";
            Log.i(logFlg,includeThreadName ? "[" + Thread.currentThread().getName() + "]"
                    + msg : msg);
        }
    }

    public static void logInfoWithTag(String logFlg,String msg)
    {
        if (logLevel <= 1)
        {
            Log.i(logFlg,includeThreadName ? "[" + Thread.currentThread().getName() + "]"
                    + msg : msg);
        }
    }

    /**
     * The throwable is passed on so Log.e appends its stack trace.
     */
    public static void logErrorWithThrowable(String logFlg,String msg,Throwable throwable)
    {
        if (logLevel <= 2)
        {
            Log.e(logFlg,includeThreadName ? "[" + Thread.currentThread().getName() + "]"
                    + msg : msg,throwable);
        }
    }

    /**
     * Debug output needs logLevel 0, which the default level of 2 suppresses.
     */
    public static void logDebug(String msg)
    {
        if (logLevel <= 0)
        {
            String logFlg = "finger";
            Log.d(logFlg,includeThreadName ? "[" + Thread.currentThread().getName() + "]"
                    + msg : msg);
        }
    }

    public static void logDebugWithTag(String logFlg,String msg)
    {
        if (logLevel <= 0)
        {
            Log.d(logFlg,includeThreadName ? "[" + Thread.currentThread().getName() + "]"
                    + msg : msg);
        }
    }

    public static void logError(String msg)
    {
        if (logLevel <= 2)
        {
            String logFlg = "finger";
            Log.e(logFlg,includeThreadName ? "[" + Thread.currentThread().getName() + "]"
                    + msg : msg);
        }
    }

    public static void logErrorWithTag(String logFlg,String msg)
    {
        if (logLevel <= 2)
        {
            Log.e(logFlg,includeThreadName ? "[" + Thread.currentThread().getName() + "]"
                    + msg : msg);
        }
    }
}
