package com.obvalin.feiliao.datastruct;

/**
 * A false success still passes a URL, which may hold unreplaced placeholders.
 */
public interface ResultCallback {

    /**
     * 结果返回
     * 
     * @param success 是否成功
     * @param url 结果
     */
    void onResult(boolean success, String url);
}
