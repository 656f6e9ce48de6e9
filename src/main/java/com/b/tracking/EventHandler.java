package com.b.tracking;

/**
 * Receiver of the protocol library's log events (ServiceHub.getLogger()).
 */
public abstract class EventHandler
{
    public abstract void onEvent(String message, Object detail);
}
