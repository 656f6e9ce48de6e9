/*
 * Tracks one request and its reply. The constructor tags a managed request with a manager-issued
 * id when it has none, and send hands the request to the manager's channel. The first of
 * receiveResponse, timeout, send's offline path or cancel delivers the outcome to the listener.
 * Each of those paths checks and clears listener while holding the key string's monitor, so the
 * listener is called at most once. startTime doubles as an expiry flag: the manager zeroes it when
 * the transaction leaves its cache, after which late responses are ignored. respond builds a reply
 * from the request and writes it straight to the channel.
 */
package com.obdavio.transaction;

import com.b.tracking.ConsoleLogger;
import com.b.tracking.EventHandler;
import com.b.tracking.ServiceHub;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;

public final class Transaction
{
    private MultiByteTag request;
    private SingleByteTag response;
    /**
     * Creation time in ms. 0 means the manager has removed this transaction, and isTimedOut then
     * always reports true.
     */
    private long startTime;

    private String key;

    private Object attachment;
    private TransactionListener listener;

    /**
     * The manager of this instance. It is null when the transaction is made through create().
     */
    private TransactionManager manager;

    Transaction(TransactionManager transactionManager, MultiByteTag request, TransactionListener listener)
    {
    	manager = transactionManager;
        this.request = request;
        // Only a managed request without a messageRef gets a fresh id value appended; the key is
        // read after this step.
        if (manager != null && this.request.messageRef == null) this.request.add(manager.nextValue());
        this.startTime = System.currentTimeMillis();
        this.listener = listener;
        this.key = request.getKey();
        EventHandler h = ServiceHub.getLogger();
        if (h instanceof ConsoleLogger) h.onEvent("CreateTransaction", new StringBuilder(256).append("Method: [").append(this.request.getCode()).append("]; key:[").append(this.key).append("]"));
    }

    public static Transaction create(MultiByteTag request, TransactionListener listener)
    {
        return new Transaction(null, request, listener);
    }

    public final void markExpired()
    {
        this.startTime = 0;
    }

    public final void respond(byte d)
    {
        this.response = new SingleByteTag(this.request, d);
    	EventHandler h = ServiceHub.getLogger();
        if (h instanceof ConsoleLogger) h.onEvent("Sending Response", this.response);
        // With no connected channel the reply is only kept in response and nothing is sent.
        if (manager != null && manager.getChannel() != null && manager.getChannel().isConnected()) manager.getChannel().sendPacket(this.response);
    }

    public final void receiveResponse(SingleByteTag nvpResponse)
    {
        // Already removed from the manager (timed out or answered). Ignore.
        if (this.startTime == 0)
        {
            return;
        }

        this.response = nvpResponse;
        EventHandler h = ServiceHub.getLogger();
        if (h instanceof ConsoleLogger) 
        {
        	h.onEvent("ResponseReceived. TransactionKey:", key);
        	h.onEvent("ResponseReceived. TransactionKey:", response);
        }
        // Removal happens first because it zeroes startTime through markExpired, so a duplicate
        // response arriving later returns at the check above.
        if (manager != null) manager.removeTransaction(key);
        synchronized(key)
        {
            if (listener != null)
            {
                listener.onResponse(this);
                listener = null;
            }
        }
    }

    public final void setAttachment(Object obj)
    {
        attachment = obj;
    }

    public final MultiByteTag getRequest()
    {
        return request;
    }

    public final SingleByteTag getResponse()
    {
        return response;
    }

    public final synchronized void send()
    {
        if (request != null)
        {
        	EventHandler h = ServiceHub.getLogger();
            if (h instanceof ConsoleLogger) h.onEvent("Sending Request", request);
            // When connected, the channel takes over delivery; otherwise the listener gets
            // onQueued once and is dropped.
            if (manager!=null && manager.getChannel() != null && manager.getChannel().isConnected()) 
            {
            	manager.getChannel().enqueue(this);
            }
            else 
            {            	
            	synchronized(key)
            	{
            		if (listener != null) 
            		{
            			listener.onQueued(this);
            			listener = null;
            		}
            	}
            }
        }
    }

    final boolean isTimedOut()
    {
        // Example: started at 1000 and checked at 61001 gives 60001 > 60000, so it has timed out;
        // exactly 60000 ms has not.
        return (System.currentTimeMillis() - this.startTime) > 60000;
    }

    public final String getKey()
    {
        return key;
    }

    public final void timeout()
    {
    	EventHandler h = ServiceHub.getLogger();
        if (h instanceof ConsoleLogger) h.onEvent("TimeOut. TransactionKey:" + key, request);
        synchronized(key)
        {
            if (listener != null)
            {
                listener.onTimeout(this);
                listener = null;
            }
        }
    }

    public final Object getAttachment() { return attachment; }

	public final void cancel() 
	{
		synchronized(key)
		{
			if (listener != null)
			{
				listener.onQueued(this);
				listener = null;
			}
		}
		
	}
}
