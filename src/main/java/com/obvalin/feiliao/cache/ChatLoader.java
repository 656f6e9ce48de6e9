/*
 * Resolves an id to the sender of a mode 0 one-to-one chat held by the app's data cache, and
 * creates the chat when it is missing. A missing id is first passed to the robot manager (ids
 * 10000000 to 99999999) or to the sync manager. The sync manager's item for that id then decides
 * the result: if the item is absent or blocked, null is returned, and otherwise a mode 0 chat is
 * created and its sender returned.
 */
package com.obvalin.feiliao.cache;

import com.b.a.transfer.Converter;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.SortableItem;

public final class ChatLoader extends Converter
{

    @Override
    public final Object convert(Long id)
    {
        ChatSession chatsession = AppCore.getInstance().getDataCache().findChat(id.longValue());
        // Only chats in the cache's item list are found here. Example: id 12345678 goes to the
        // robot manager, while 1234567 and 123456789 go to the sync manager's addAndRequest.
        if (chatsession == null)
        {
            // eight-digit ids are requested through the call manager
            if (id.longValue() >= 10000000L && id.longValue() <= 99999999L)
            {
                AppCore.getInstance().getRobotManager().addRobotItem(id.longValue());
            } else
            {
                AppCore.getInstance().getSyncManager().addAndRequest(id.longValue());
            }
            SortableItem sortableitem = AppCore.getInstance().getSyncManager().findItem(id.longValue(), false);
            // No chat is created when fetchContact returns null or an item whose isBlocked is
            // true. Null is returned then.
            if (sortableitem == null || sortableitem.isBlocked())
            {
                return null;
            }
            // Mode 0 makes createItem give the chat a Node sender, store it in the item list and
            // place it in the feed by its own session id.
            chatsession = AppCore.getInstance().getDataCache().createItem(id.longValue(), 0);
        }
        return chatsession.getSender();
    }

    final MessageStore owner;

    public ChatLoader( MessageStore messagestore)
    {
        owner = messagestore;
    }
}
