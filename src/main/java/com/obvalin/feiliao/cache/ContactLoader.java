/*
 * Resolves an id to the RootNode sender of a mode 1 session in the data cache. When no session
 * exists, a profile fetch is requested for that single id and a mode 1 session is created. The
 * cast holds because createItem gives mode 1 sessions a RootNode sender.
 */
package com.obvalin.feiliao.cache;

import com.b.a.transfer.Converter;
import com.b.a.transfer.RootNode;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.ChatSession;

public final class ContactLoader extends Converter
{

    @Override
    public final Object convert(Long id)
    {
        ChatSession chatsession = AppCore.getInstance().getDataCache().findSession(id.longValue());
        Object obj = chatsession;
        if (chatsession == null)
        {
            AppCore.getInstance().getProfileManager().fetchProfiles(java.util.Collections.singletonList(id));
            obj = AppCore.getInstance().getDataCache().createItem(id.longValue(), 1);
        }
        return (RootNode)((ChatSession) (obj)).getSender();
    }

    final MessageStore owner;

    public ContactLoader( MessageStore messagestore)
    {
        owner = messagestore;
    }
}
