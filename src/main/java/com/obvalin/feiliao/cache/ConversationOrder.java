/*
 * Keeps the ordered list of feed ids: session ids of item lists that hold messages, -1 for the
 * single entry standing for all sessions, and -2 for the recommend manager's entry. reload
 * rebuilds the list from the data cache and sorts it newest first. insertId moves one id to the
 * top without re-sorting, and removeId drops an id and re-sorts. In both reload and removeId, -1
 * is kept out of the sort and then pinned at index 0 while any sessions exist. Only insertId and
 * removeId notify the listener.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ConversationOrder
{

    /**
     * Copies the ids into an array, sorts it newest first with IdTimeComparator, and refills the
     * list in that order. A list with 0 or 1 ids is left as it is.
     */
    private void sortIds()
    {
        int k = ids.size();
        if (k > 1)
        {
            Integer sorted[] = new Integer[k];
            int i = 0;
            for (; i < k; i++)
            {
                sorted[i] = (Integer)ids.get(i);
            }

            Arrays.sort(sorted, new IdTimeComparator());
            ids.clear();
            int l = sorted.length;
            for (int j = 0; j < l; j++)
            {
                Integer integer = sorted[j];
                ids.add(integer);
            }

        }
    }

    public final void clearListener()
    {
        listener = null;
    }

    /**
     * -1 is taken out first so the sort cannot move it. It is put back at index 0 only while the
     * data cache still holds sessions, so removeId(-1) sticks only once the sessions are gone.
     */
    public final void removeId(int i)
    {
        // -1 is the entry for the sessions, -2 the entry for the connections
        ids.remove(Integer.valueOf(-1));
        boolean removable;
        // -2 is kept while the recommend manager still has entries; any other id is removed.
        // Example: removeId(-2) with a size of 3 leaves -2 in place but still re-sorts the list.
        if (i != -2 || AppCore.getInstance().getBuddyRecommendManager().getSize() <= 0)
        {
            removable = true;
        } else
        {
            removable = false;
        }
        if (removable)
        {
            ids.remove(Integer.valueOf(i));
        }
        sortIds();
        if (AppCore.getInstance().getDataCache().getSessionCount() > 0)
        {
            ids.add(0, Integer.valueOf(-1));
        }
        if (listener != null)
        {
            listener.onChanged();
        }
    }

    public final void setListener(ConversationChangeListener changelistener)
    {
        listener = changelistener;
    }

    public final ConversationChangeListener getListener()
    {
        return listener;
    }

    /**
     * Removing first keeps the id unique. The id then goes to index 0, or to index 1 when -1 holds
     * the front. Example: [-1, 5, 7] with insertId(7) gives [-1, 7, 5].
     */
    public final void insertId(int i)
    {
        ids.remove(Integer.valueOf(i));
        // the sessions entry stays in front
        if (ids.size() > 0 && ((Integer)ids.get(0)).intValue() == -1)
        {
            ids.add(1, Integer.valueOf(i));
        } else
        {
            ids.add(0, Integer.valueOf(i));
        }
        if (listener != null)
        {
            listener.onChanged();
        }
    }

    /**
     * Item lists with no messages get no entry, and sessions are represented only by the -1 entry
     * added after sorting; the listener is not notified.
     */
    public final void reload()
    {
        ids.clear();
        java.util.List list = AppCore.getInstance().getDataCache().getItems();
        for (int i = 0; i < list.size(); i++)
        {
            if (((ChatMessageList)list.get(i)).getMsgCount() > 0)
            {
                ids.add(Integer.valueOf(((ChatMessageList)list.get(i)).getSessionId()));
            }
        }

        if (AppCore.getInstance().getBuddyRecommendManager().getSize() > 0)
        {
            ids.add(Integer.valueOf(-2));
        }
        sortIds();
        if (AppCore.getInstance().getDataCache().getSessionCount() > 0)
        {
            ids.add(0, Integer.valueOf(-1));
        }
    }

    /**
     * Returns a new list with every id in the current order, so callers cannot change the order
     * held here.
     */
    public final List getIds()
    {
        ArrayList list = new ArrayList();
        if (ids.size() < 100)
        {
            Integer integer;
            for (java.util.Iterator iterator = ids.iterator(); iterator.hasNext(); list.add(integer))
            {
                integer = (Integer)iterator.next();
            }

            return list;
        }
        if (!list.addAll(ids))
        {
            list = null;
        }
        return list;
    }

    /**
     * Newest first, with -1 (when present) always at index 0.
     */
    private ArrayList ids;

    private ConversationChangeListener listener;

    public ConversationOrder()
    {
        ids = new ArrayList();
        listener = null;
    }
}
