/*
 * Resolves a group id to the session of the matching type 2 thread in the data cache's items.
 * Returns null when no thread has that id, and never creates one.
 */
package com.obvalin.feiliao.cache;

import com.b.a.transfer.Converter;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.GroupSession;

public final class ThreadLoader extends Converter
{

    public ThreadLoader( MessageStore messagestore)
    {
        owner = messagestore;
    }

    @Override
    public final Object convert(Long id)
    {
        GroupSession groupsession = AppCore.getInstance().getDataCache().findThread(id.longValue());
        if (groupsession != null)
        {
            return groupsession.getSession();
        } else
        {
            return null;
        }
    }

    final MessageStore owner;
}
