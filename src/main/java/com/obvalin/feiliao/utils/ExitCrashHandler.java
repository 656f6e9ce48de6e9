/*
 * An uncaught-exception handler that ends the process with status 0 without logging anything.
 */
package com.obvalin.feiliao.utils;

/**
 * 直接退出进程的异常处理
 */
final class ExitCrashHandler implements Thread.UncaughtExceptionHandler
{
    @Override
    public final void uncaughtException(Thread thread, Throwable ex)
    {
        System.exit(0);
    }
}
