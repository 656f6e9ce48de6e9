package com.obvalin.feiliao.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide event bus. Screens register in onCreate and leave in onDestroy; any thread may
 * dispatch, and every registered listener gets the event on the main thread, since listeners
 * update their views.
 */
public final class EventDispatcher {
    private static EventDispatcher instance;

    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private EventDispatcher() {
    }

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void addListener(EventListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(EventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The listeners registered when the event runs on the main thread get it; one removed in the
     * meantime does not.
     */
    public void dispatch(final int eventId, final int status, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventListener[] current;
                synchronized (listeners) {
                    current = listeners.toArray(new EventListener[listeners.size()]);
                }
                for (EventListener listener : current) {
                    synchronized (listeners) {
                        if (!listeners.contains(listener)) {
                            continue;
                        }
                    }
                    listener.onEvent(eventId, status, data);
                }
            }
        });
    }
}
