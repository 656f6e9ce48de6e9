package com.obdavio.client.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Pending transactions by key, kept in insertion order. reset() and peekOldest() walk the entries
 * from the oldest on; every method is synchronized, so the walk may run on one thread while others
 * put and remove.
 */
public final class Cache
{
    private final LinkedHashMap<String, Node> entries = new LinkedHashMap<String, Node>();
    private ArrayList<Node> walk = new ArrayList<Node>();
    private int cursor;

    public final synchronized void put(String key, Object value)
    {
        entries.put(key, new Node(key, value));
    }

    public final synchronized Object get(String key)
    {
        Node node = entries.get(key);
        return node == null ? null : node.getValue();
    }

    /**
     * Returns the removed entry, or null when the key is not present.
     */
    public final synchronized Node remove(String key)
    {
        return entries.remove(key);
    }

    public final synchronized int size()
    {
        return entries.size();
    }

    /**
     * Puts the cursor before the oldest entry. The walk covers the entries present now; those put
     * later wait for the next reset.
     */
    public final synchronized void reset()
    {
        walk = new ArrayList<Node>(entries.values());
        cursor = 0;
    }

    /**
     * The value of the next entry after the cursor, which moves past it; entries removed since
     * reset() are skipped. Null at the end.
     */
    public final synchronized Object peekOldest()
    {
        while (cursor < walk.size())
        {
            Node node = walk.get(cursor++);
            if (entries.get(node.key) == node) return node.getValue();
        }
        return null;
    }
}
