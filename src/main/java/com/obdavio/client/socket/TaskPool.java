package com.obdavio.client.socket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker of the socket layer. SocketThread writes through it, so messages leave in the order
 * they were sent and never on the caller's thread. One worker serves every connection.
 */
public final class TaskPool
{
    private static ExecutorService worker;

    private TaskPool()
    {
    }

    static synchronized void execute(Runnable task)
    {
        if (worker == null) worker = Executors.newSingleThreadExecutor();
        worker.execute(task);
    }

    /**
     * Drops the writes not yet made and ends the worker. A later write starts a new one.
     */
    public static synchronized void stopAll()
    {
        if (worker != null)
        {
            worker.shutdownNow();
            worker = null;
        }
    }
}
