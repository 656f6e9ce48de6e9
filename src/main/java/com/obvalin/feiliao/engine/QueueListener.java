/*
 * Receives each finished id from RobotQueue and a signal once its queue has drained.
 */
package com.obvalin.feiliao.engine;

public abstract interface QueueListener
{
    public abstract void onItemCompleted(long l);

    public abstract void onQueueEmpty();
}
