package com.obvalin.feiliao.cache;

/**
 * 联系人缓存通知监听器
 */
public interface SocialListener
{
    /**
     * 连接状态通知
     * @param connected 状态
     */
    void onConnectionChanged(boolean connected);
    
    /**
     * 联系人加载状态通知
     * @param loading 加载结果
     */
    void onContactsLoaded(boolean loading);
    
}
