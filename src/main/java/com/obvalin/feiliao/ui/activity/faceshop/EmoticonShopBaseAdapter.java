/*
 * Backs an Android list with a list of EmoticonPackage objects and leaves row building to
 * subclasses: getView hands every row to createItemView, which uses getInflater and getPackage.
 * moveItem and removeItem edit the shared items list in place, and setItems swaps in the caller's
 * list. The context is held only weakly, while the inflater is taken from it once in the
 * constructor and kept.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class EmoticonShopBaseAdapter extends BaseAdapter
{
    /**
     * Holds EmoticonPackage objects. setItems stores the caller's list itself, so edits made here
     * also show in that list.
     */
    protected List items = new ArrayList();
    private WeakReference contextRef = null; // 保证Adapter引用不会影响Context对象的释放
    private LayoutInflater inflater = null;

    public EmoticonShopBaseAdapter(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("[EmoticonShopBaseAdapter]Context is null....");
        }

        this.contextRef = new WeakReference(context);
        // The inflater is taken here while the context is certainly reachable and is then held
        // strongly, so rows can still be inflated even after getContext starts returning null.
        inflater = LayoutInflater.from((Context) contextRef.get());
    }

    protected abstract View createItemView(int position, View convertView);

    /**
     * 查询指定的表情
     *
     * @return 如果索引超出范围，则返回为null
     */
    public final EmoticonPackage getPackage(int position)
    {
        EmoticonPackage emoticon = null;
        // Only the upper bound is checked, so a position equal to or past the size gives null.
        if (position < items.size())
        {
            emoticon = (EmoticonPackage) items.get(position);
        }
        return emoticon;
    }

    /**
     * 查询所有表情
     */
    public final List getPackages()
    {
        return items;
    }

    /**
     * 移动项目，各位置上的进度值保持不变，只移动表情包本身
     */
    public final void moveItem(int fromIndex, int toIndex)
    {
        // Read before the loops, because the first loop step overwrites the sequence stored at
        // toIndex.
        int nextProgress = ((EmoticonPackage) items.get(toIndex))
                .getLocalSequence();
        // Example: A,B,C with sequence 10,20,30, moving 0 to 2. Shifting gives A,B,C = 10,10,20. A
        // then takes 30, and the list becomes B,C,A = 10,20,30.
        if (toIndex > fromIndex)
        {
            for (int i = toIndex; i > fromIndex; i--)
            {
                ((EmoticonPackage) items.get(i)).setLocalSequence(((EmoticonPackage) items
                        .get(i - 1)).getLocalSequence());
            }
        }
        else
        {
            // Moving up, for example index 2 to 0 with A,B,C = 10,20,30: A takes 20, B takes 30
            // and C takes 10. The list becomes C,A,B = 10,20,30.
            for (int i = toIndex; i < fromIndex; i++)
            {
                ((EmoticonPackage) items.get(i)).setLocalSequence(((EmoticonPackage) items
                        .get(i + 1)).getLocalSequence());
            }
        }
        EmoticonPackage emoticon = (EmoticonPackage) items.get(fromIndex);
        emoticon.setLocalSequence(nextProgress);
        // The item is removed before it is inserted, so toIndex counts positions in the list
        // without the moved item.
        items.remove(fromIndex);
        items.add(toIndex, emoticon);

        this.notifyDataSetChanged();
    }

    /**
     * 赋值items集合
     */
    public final void setItems(List items)
    {
        this.items = items;
    }

    protected final Context getContext()
    {
        return ((Context) this.contextRef.get());
    }

    /**
     * 删除指定项目
     */
    public final void removeItem(int position)
    {
        // Unlike moveItem, this does not call notifyDataSetChanged.
        items.remove(position);
    }

    /**
     * 增加表情到表情集合
     */
    protected final void addItems(List items)
    {
        this.items.addAll(items);
    }

    protected final LayoutInflater getInflater()
    {
        return this.inflater;
    }

    public int getCount()
    {
        // The null check covers a list that was replaced through setItems(null).
        return this.items == null ? 0 : items.size();
    }

    public Object getItem(int position)
    {
        return getPackage(position);
    }

    public long getItemId(int position)
    {
        // Ids are the same as positions, so they change whenever moveItem or removeItem shifts
        // rows.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        return createItemView(position, convertView);
    }
}
