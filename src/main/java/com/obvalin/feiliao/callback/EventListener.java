package com.obvalin.feiliao.callback;

/**
 * Receives the app-wide events that EventDispatcher hands out: an event id, a status code
 * (1048577 and up) and an optional payload.
 */
public interface EventListener {
    void onEvent(int eventId, int status, Object data);
}
