/*
 * Receives the answer to MediaPager.refresh. onEnabled copies the flag into the pager's loaded
 * field and then calls onStateChanged on the pager's current listener. The other callbacks pass
 * nothing on.
 */
package com.obvalin.feiliao.cache;

import com.obdavio.client.request.listener.ItemListener;

import java.util.List;

/**
 * 分页任务状态监听器
 */
final class StateCallback implements ItemListener
{
    private final MediaPager owner;

    StateCallback(MediaPager pager)
    {
        owner = pager;
    }

    @Override
    public final void onItems(List items)
    {
        // 此方法无需实现
    }

    @Override
    public final void onEnabled(boolean enable)
    {
        // loaded is set even when no listener is registered. It is written before the listener
        // runs, so isLoaded already returns the new value inside onStateChanged.
        if (enable)
        {
            owner.loaded = true;
        }
        else
        {
            owner.loaded = false;
        }

        if (owner.listener != null)
        {
            owner.listener.onStateChanged();
        }
    }

    @Override
    public final void onFileSaved()
    {
        // 此方法无需实现
    }

    @Override
    public final void onClose()
    {
        // 此方法无需实现
    }

    @Override
    public final void onRequestFailed()
    {
        // 此方法无需实现
    }

}
