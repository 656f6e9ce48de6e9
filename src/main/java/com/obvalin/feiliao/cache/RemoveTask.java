/*
 * Removes items off the UI thread. The id list goes to the robot manager, the chat and session for
 * each id are dropped from the data cache, and then two events are dispatched.
 */
package com.obvalin.feiliao.cache;

import android.os.AsyncTask;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.EventDispatcher;

import java.util.List;

/**
 * 删除任务
 */
final class RemoveTask extends AsyncTask<List<Long>, Void, Boolean>
{
    private final ConnectionManager owner;

    RemoveTask(ConnectionManager manager)
    {
        owner = manager;
    }

    @Override
    protected final Boolean doInBackground(List<Long>[] ids)
    {
        boolean result = false;

        AppCore.getInstance().getRobotManager().removeItems(ids[0]);

        // Only the first argument given to execute is read.
        List<Long> items = ids[0];
        // The result is true only when the list holds at least one id. A null or empty list gives
        // false.
        if (items != null && items.size() > 0)
        {
            long id = 0L;
            for (Long item : items)
            {
                id = item.longValue();
                AppCore.getInstance().getDataCache().removeChat(id);
                AppCore.getInstance().getDataCache().removeSession(id);
            }

            result = true;
        }

        // 分发事件 49 和 50
        EventDispatcher.getInstance().dispatch(49, 1048577, null);
        // Both events are sent whether or not anything was removed, and only after the cache loop
        // has finished.
        EventDispatcher.getInstance().dispatch(50, 1048577, null);

        return result;
    }
}
