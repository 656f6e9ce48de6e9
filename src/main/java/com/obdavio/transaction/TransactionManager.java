/*
 * A background thread keeps pending listener-backed transactions in a cache keyed by transaction
 * key, and times them out. setClient must run before the constructor, which reads the hub config
 * from the static client. Registering a transaction opens the session if it is not ready and wakes
 * the thread. Removing the last one releases the session and sets the wait to 0, which makes run
 * block until it is notified. While any are pending, run wakes about every 6 s and removes
 * transactions older than 60 s, calling timeout on each.
 */
package com.obdavio.transaction;

import com.b.tracking.ServiceHub;
import com.b.tracking.HubConfig;
import com.obdavio.client.socket.SocketThread;
import com.obdavio.client.cache.Cache;
import com.obdavio.client.cache.Node;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.concurrent.atomic.AtomicLong;

public final class TransactionManager extends Thread
{
    private Cache cache;
    private AtomicLong idGenerator;
    private boolean running;

    private static ServiceHub client;
    private HubConfig session;
    
    private Object lock;
    private int timeoutMillis;
    private SocketThread channel;

    public TransactionManager(SocketThread channel)
    {
    	setName("CinTransactionManager");
    	cache = new Cache();
    	running = true;
        session = client.getConfig();
    	lock = new Object();
    	timeoutMillis = 6000;
    	this.channel = channel;
        this.idGenerator = new AtomicLong();
    }

    public static void setClient(ServiceHub client)
    {
    	TransactionManager.client = client;
    }

    private synchronized void register(String key, Transaction tx)
    {
        if (key != null)
        {
            cache.put(key, tx);
            if (!session.isReady())
            {
                session.open();
                timeoutMillis = 6000;
                synchronized(lock)
                {
                	lock.notify();
                }
            }
        }
    }

    public final Value nextValue()
    {
        // 限制ID值的大小，适当的时候切换一下
        if (idGenerator.longValue() > Integer.MAX_VALUE) idGenerator.set(0l);
        // Example: the call that sees 2147483647 returns it and leaves the counter at 2147483648;
        // the next call resets it and returns 0, so ids stay within 0..Integer.MAX_VALUE.
        return new Value((byte) 4, idGenerator.getAndIncrement());
    }

    public final Transaction createTransaction(MultiByteTag request, TransactionListener listener) 
    {
        Transaction tx = new Transaction(this, request, listener);
        // Only transactions with a listener are cached, so only those are timed out by run.
        if (listener != null) this.register(request.getKey(), tx);
        return tx; 
    }

    public final synchronized void removeTransaction(String key)
    {
        Node e = cache.remove(key);
        if (e!=null && e.getValue()!=null) ((Transaction)e.getValue()).markExpired();
        if (cache.size() == 0) 
        {
            session.release();
            timeoutMillis = 0;
        }
    }

    public final synchronized Transaction getTransaction(String key)
    {
        return (Transaction)cache.get(key);
    }

    public final void shutdown()
    {
    	if (running)
    	{
    		running = false;
    		synchronized(lock)
    		{
    			lock.notify();
    		}
    	}
    }

	public final SocketThread getChannel() 
	{
		return channel;
	}

	@Override
	public final void run()
	{
		while(running)
		{
			try
			{
				synchronized(lock)
				{
					lock.wait(timeoutMillis);
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt does not end the loop. Only shutdown() does.
				e.printStackTrace();
			}
			cache.reset();
			while (true)
			{
				Transaction tran = (Transaction) cache.peekOldest();
				if (tran == null) break;
				if (tran.isTimedOut())
				{
					// Removal comes first so the transaction is marked expired before its listener
					// hears onTimeout, and a late response is then ignored.
					this.removeTransaction(tran.getKey());
					tran.timeout();
				}
			}
		}
		// After shutdown(), every remaining transaction is timed out whatever its age.
		cache.reset();
		while (true)
		{
			Transaction tran = (Transaction) cache.peekOldest();
			if (tran == null) break;
			this.removeTransaction(tran.getKey());
			tran.timeout();
		}
	}

}
