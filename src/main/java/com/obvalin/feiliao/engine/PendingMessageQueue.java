/*
 * Holds messages waiting to be sent: enqueue and dequeue edit one shared list, and flush passes
 * each message to its own session's sendMessage in insertion order, then empties the list. Every
 * method locks the single instance.
 */
package com.obvalin.feiliao.engine;

import com.obvalin.feiliao.datastruct.BaseMessage;

import java.util.ArrayList;

/**
 * 待刷新消息的队列
 * */

public final class PendingMessageQueue
{
    private static PendingMessageQueue instance = new PendingMessageQueue();
    private ArrayList pending = new ArrayList();
    
    /**
     * Gets the singleton instance of {@link PendingMessageQueue} class.
     * @return the instance of {@link PendingMessageQueue} class
     */
    public static PendingMessageQueue getInstance()
    {
        return instance;
    }
    
    public final synchronized void enqueue(BaseMessage contact)
    {
        // Duplicates are found by equals, so a message already waiting is added once and sent only
        // once per flush.
        if(contact != null && !pending.contains(contact))
        {
            pending.add(contact);
        }
    }
    
    public final synchronized void dequeue(BaseMessage contact)
    {
        if(contact != null)
        {
            pending.remove(contact);
        }
    }
    
    public final synchronized void flush()
    {
        if (pending.size() > 0)
        {
            for(int i = 0; i < pending.size(); i++)
            {
                BaseMessage contact = (BaseMessage)pending.get(i);
                contact.getSession().sendMessage(contact);
            }
            pending.clear();
        }
    }
}
