package com.obvalin.feiliao.cache;

/**
 * 完成通知
 */
public interface FinishListener
{
    /** 完成后回调 */
    void onFinished();
}
