package com.obdavio.client.cache;

/**
 * One entry of a Cache: the key it was put under and its value.
 */
public final class Node
{
    final String key;
    private final Object value;

    Node(String key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    public final Object getValue()
    {
        return value;
    }
}
