package com.obvalin.feiliao.cache;

import com.b.a.request.FileQuery;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.filebrowser.FileType;

/**
 * 文件列表分页任务
 */
public final class MediaPager
{
    /**
     * Written only by StateCallback after refresh() gets an answer, so it stays false until then.
     */
    boolean loaded = false;// 加载标记
    PageListener listener = null;// 加载监听器


    public MediaPager()
    {}

    /**
     * 设置任务的监听器
     * @param listener 监听器
     */
    public final void setCloudFileCallback(PageListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * 加载分页数据
     * @param fileType 分页数据的类型
     * @param index 分页的下标
     */
    public final void loadCloudFiles(FileType fileType, Long index)
    {
        // Stays 0 for any file type that has no case below.
        byte sortType = 0;
        switch (fileType)
        {
            case image:
                sortType = 1;
                break;
            case audio:
                sortType = 2;
                break;
            case video:
                sortType = 3;
                break;
            case doc:
                sortType = 4;
                break;
            case application:
                sortType = 5;
                break;
        }

        // The range starts one past index and spans 15 items: index 0 asks for 1 to 15, and index
        // 15 asks for 16 to 30. A null index throws on unboxing.
        FileQuery request = new FileQuery(AppCore.getInstance().getSyncManager()
                                                 .getSelfContact()
                                                 .getContactId(),
                                          Long.valueOf(index.longValue() + 1L),
                                          Long.valueOf(index.longValue() + 15L),
                                          sortType);
        // The callback reads the pager's listener when the result arrives, so a listener set after
        // this call still receives the page.
        request.setListener(new PageCallback(this));
        request.sendSearch();
    }

    /**
     * 状态查询的结果: whether the cloud file store is enabled (FileClickListener offers it then)
     * @return 加载标记
     */
    public final boolean isLoaded()
    {
        return loaded;
    }

    /**
     * 查询分页任务状态，结果通过监听器通知
     */
    public final void refresh()
    {
        // Returns nothing itself; StateCallback stores the answer in loaded and then calls
        // onStateChanged.
        FileQuery request = new FileQuery(AppCore.getInstance().getSyncManager()
                                                 .getSelfContact()
                                                 .getContactId());
        request.setListener(new StateCallback(this));
        request.sendStatus();
    }

    /**
     * 重置分页任务: drops the listener of the screen that used the pager last, so pages still on
     * their way are not handed to it. The cloud state (isLoaded) is kept.
     */
    public final void reset()
    {
        listener = null;
    }

}
