package com.obvalin.feiliao.utils.executor;

import java.util.Map;

/**
 * 请求定制
 *
 */
public final class RequestConfig {

    /** 使用缓存 **/
    public boolean cacheEnabled     = true;
    /** 允许重试 **/
    public boolean retryEnabled     = true;
    /** 连接超时 **/
    public int connectTimeout = 30 * 1000;
    /** 读取超时 **/
    public int readTimeout    = 30 * 1000;
    /** 自定义消息头 **/
    public Map    headers           = null;
}
