package com.obvalin.feiliao.cache;

import java.util.List;

/**
 * 文件列表分页监听器
 */
public interface PageListener
{
    /**
     * 分页加载完成的处理方法
     * @param items 数据集合
     */
    void onPageLoaded(List items);
    
    /**
     * 分页加载失败的处理方法
     */
    void onLoadFailed();
    
    /**
     * 分页任务状态改变的处理方法
     */
    void onStateChanged();

}
