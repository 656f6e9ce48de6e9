/*
 * Callback that ConversationOrder fires after insertId or removeId changes its order.
 */
package com.obvalin.feiliao.cache;

public interface ConversationChangeListener
{

    public abstract void onChanged();
}
