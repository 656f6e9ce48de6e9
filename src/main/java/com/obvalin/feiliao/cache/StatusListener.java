package com.obvalin.feiliao.cache;

/**
 * 状态监听器
 */
public interface StatusListener
{
    /**
     * 状态改变回调方法
     * @param connected 状态
     */
    void onStatusChanged(boolean connected);
}
