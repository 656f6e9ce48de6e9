/*
 * Fetches profile data for a queue of user ids, one at a time, on a dedicated handler thread.
 * addId queues ids, and start creates the thread if needed and posts a FetchTask, whose run calls
 * processHead to request the head id through the PortraitHandler. The handler's replies arrive in
 * onProfile and onProfileStatus, which update the matching PortraitItem; advanceQueue then drops
 * the head and reposts the task after 10 ms, so requests go out strictly in sequence. When the
 * queue is empty or the connection is not ready, processHead clears running and quits the thread,
 * so start must be called again to resume.
 */
package com.obvalin.feiliao.engine;

import android.os.Handler;
import android.os.HandlerThread;

import com.client.app.request.contact.FetionBuddy;
import com.client.app.request.contact.PortraitHandler;
import com.obdavio.client.request.listener.MessageListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.PortraitItem;

import java.util.ArrayList;
import java.util.List;

public final class InfoFetchEngine implements MessageListener
{
    /**
     * True from start until processHead or stop ends the run; replies that arrive while it is
     * false are ignored.
     */
    private boolean         running;
    /**
     * Boxed Long ids; while running, index 0 is the id whose request is in flight.
     */
    private List            pendingIds;
    private PortraitHandler fetcher;
    private Runnable        task;
    private HandlerThread   handlerThread;
    private Handler         handler;
    /**
     * Counts queue advances since start; reset by start and when processHead ends a run.
     */
    private int             attempts;

    public InfoFetchEngine()
    {
        running = false;
        pendingIds = new ArrayList();
        fetcher = new PortraitHandler();
        attempts = 0;
        task = new FetchTask(this);
        // Registers this engine so the fetcher's replies reach the MessageListener methods below.
        fetcher.setListener(this);
    }

    private void advanceQueue()
    {
        synchronized (this) {
            attempts++;
            synchronized (this) {
                // Removing index 0 drops the id just answered; the delayed post then makes
                // processHead take the new head, or shut down if none is left.
                if (pendingIds.size() > 0)
                    pendingIds.remove(0);
                if (handler != null)
                    handler.postDelayed(task, 10L);
            }
        }
    }

    @Override
    public final void onPortraitData(byte data[])
    {
    }

    @Override
    public final void onProfileStatus(byte status)
    {
        // Acts only during a run with a head id present; a nonzero status marks the head's item
        // failed, and either way the queue moves on.
        if (running && pendingIds.size() > 0) {
            PortraitItem portraititem = AppCore.getInstance()
                    .getProfileManager()
                    .getItem(((Long) pendingIds.get(0)).longValue());
            if (status != 0 && portraititem != null)
                portraititem.markFailed();
            advanceQueue();
        }
    }

    public final void addId(long l)
    {
        // Before start, ids are appended in arrival order and duplicates are kept.
        if (!running) {
            pendingIds.add(Long.valueOf(l));
        } else {
            // while running, the new id goes right after the one in progress
            int i = pendingIds.indexOf(l);
            if (i != -1) {
                // If the id is already the head, its request is in flight, so nothing changes;
                // otherwise the older copy is removed before reinserting.
                if (((Long) pendingIds.get(0)).longValue() == l)
                    return;
                pendingIds.remove(i);
            }
            // Math.min keeps the index valid on an empty list: with [7, 8, 9], adding 9 gives [7,
            // 9, 8]; with [], adding 5 inserts at index 0.
            pendingIds.add(Math.min(1, pendingIds.size()), Long.valueOf(l));
        }
    }

    @Override
    public final void onProfile(FetionBuddy fetionbuddy)
    {
        // Ignores replies outside a run and null buddies.
        if (!running || fetionbuddy == null) {
            return;
        }
        else {
            PortraitItem portraititem = AppCore.getInstance()
                    .getProfileManager()
                    .getItem(((Long) pendingIds.get(0)).longValue());
            if (portraititem != null) {
                portraititem.updateFromBuddy(fetionbuddy);
                // Pushes the item, now updated from the buddy data, back through the profile
                // manager.
                AppCore.getInstance().getProfileManager()
                        .refreshItem(portraititem);
                // Unloaded items and items that need a retry end this id's turn, and retry items
                // are reset first; a loaded item instead gets setSize(64), and the queue is not
                // advanced here.
                if (!portraititem.isLoaded() || portraititem.needsRetry()) {
                    if (portraititem.needsRetry())
                        portraititem.reset();
                    advanceQueue();
                } else {
                    fetcher.setSize(64);
                }
            } else {
                // No item exists for the head id, so it is skipped.
                advanceQueue();
            }
            return;
        }
    }

    @Override
    public final void onNoPortraitData()
    {
    }

    public final void start()
    {
        running = true;
        attempts = 0;
        // The thread and handler are created lazily and reused until processHead quits them; a
        // repeated start only posts another task.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("FetionInfoEnginer");
            handlerThread.setPriority(5);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        handler.post(task);
    }

    public final void stop()
    {
        running = false;
        // Does not quit the thread; with the list cleared, any later processHead call takes the
        // shutdown branch.
        pendingIds.clear();
    }

    public final boolean isRunning()
    {
        return running;
    }

    public final void processHead()
    {
        boolean flag = AppCore.getInstance().getEventManager().isConnecting();
        // A request is sent only when ids are waiting, the event manager reports connecting and
        // the network is connected; otherwise the run ends.
        if (pendingIds.size() > 0 && flag
                && AppCore.networkStatus.isConnected()) {
            long l = ((Long) pendingIds.get(0)).longValue();
            fetcher.setUserId(l);
            fetcher.sendPortraitRequest();
        } else {
            attempts = 0;
            running = false;
            if (handlerThread != null) {
                // Pending posts of the task are removed before the looper quits, and both
                // references are nulled so the next start builds a fresh thread.
                handler.removeCallbacks(task);
                handler = null;
                handlerThread.quit();
                handlerThread = null;
            }
        }
    }
}
