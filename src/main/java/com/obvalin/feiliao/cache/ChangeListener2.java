package com.obvalin.feiliao.cache;

/**
 * Notified after ConversationOrder inserts or removes an id.
 */
public interface ChangeListener2
{

    public abstract void onChanged();
}
