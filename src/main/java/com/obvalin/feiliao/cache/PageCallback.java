/*
 * Passes the reply to a MediaPager page request on to the PageListener that the pager holds when
 * the reply arrives. Items go to onPageLoaded and a failed request goes to onLoadFailed.
 */
package com.obvalin.feiliao.cache;

import com.obdavio.client.request.listener.ItemListener;

import java.util.List;

/**
 * 分页任务监听器
 */
final class PageCallback implements ItemListener
{
    private final MediaPager owner;

    PageCallback(MediaPager pager)
    {
        owner = pager;
    }

    @Override
    public final void onItems(List items)
    {
        // The listener is read when the reply arrives, not when the request was sent. After
        // MediaPager.reset, a late page is dropped instead of reaching the earlier screen.
        if (owner.listener != null)
        {
            owner.listener.onPageLoaded(items);
        }
    }

    @Override
    public final void onEnabled(boolean enabled)
    {
        // 此方法暂时无需实现
    }

    @Override
    public final void onFileSaved()
    {
        // 此方法暂时无需实现
    }

    @Override
    public final void onClose()
    {
        // 此方法暂时无需实现
    }

    /**
     * This is the only failure signal passed on; onEnabled, onFileSaved and onClose are ignored.
     */
    @Override
    public final void onRequestFailed()
    {
        if (owner.listener != null)
        {
            owner.listener.onLoadFailed();
        }
    }

}
