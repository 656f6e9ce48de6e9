/*
 * install() sets CrashLogWriter as the uncaught-exception handler of the calling thread only;
 * threads started elsewhere are not covered by this call.
 */
package com.obvalin.feiliao.utils;

/**
 * 捕捉异常处理器
 */
public final class CrashHandler
{
    private static Thread.UncaughtExceptionHandler crashHandler = new CrashLogWriter();
    private static Thread.UncaughtExceptionHandler exitHandler = new ExitCrashHandler();

    /** 注册捕捉异常处理器 */
    public static void install()
    {
        Thread.currentThread().setUncaughtExceptionHandler(crashHandler);
    }
}
