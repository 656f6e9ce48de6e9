/*
 * Callback that ConversationList invokes after adding an item, removing by contact, or changing an
 * item.
 */
package com.obvalin.feiliao.cache;

public abstract interface ConversationListener
{
    void onChanged();
}
