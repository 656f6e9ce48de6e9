/*
 * Works through a queue of robot ids one at a time, pairing each id with an action code kept at
 * the same index in a parallel list. start calls processNext, which looks up the head id in the
 * robot manager and either goes straight to handleSession (action 1) or queries trade detail
 * first. onDetail, onDetailMissing and onLoaded each lead to completeHead, which reports the id,
 * pops both lists and moves on. When the lists are empty, running is cleared and the listener gets
 * onQueueEmpty.
 */
package com.obvalin.feiliao.engine;

import com.app.client.request.items.DetailListener;
import com.app.client.request.items.ItemDetail;
import com.app.client.request.items.TradeQuery;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.LoadCallback;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.datastruct.RobotThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public final class RobotQueue implements DetailListener,
        LoadCallback
{
    private boolean running;
    /**
     * sessionIds and actionTypes are parallel: every add and remove touches both lists at the same
     * index.
     */
    private List sessionIds;
    private List actionTypes;
    private TradeQuery fetcher;
    private QueueListener listener;
    /**
     * Thumbnail loader for the head item; its onLoaded callback completes the head.
     */
    private RobotThumbnailLoader currentTask;

    public RobotQueue()
    {
        running = false;
        sessionIds = new ArrayList();
        actionTypes = new ArrayList();
        fetcher = new TradeQuery();
        currentTask = null;
        fetcher.setListener(this);
    }

    private void handleSession(RobotInfo session)
    {
        // A ready portrait or a missing portrait id completes the head at once; otherwise a
        // thumbnail for the first portrait is requested, and completion waits for onLoaded.
        if (session != null && session.isPortraitReady()) {
            completeHead();
        } else if (session != null && session.hasPortraitId()) {
            currentTask = new RobotThumbnailLoader(session,
                    session.getPortrait(0).portraitId);
            currentTask.setCallback(this);
            currentTask.requestThumbnail();
        } else {
            completeHead();
        }
    }

    private void completeHead()
    {
        // Outside a run, or with an empty queue, callbacks pop nothing.
        if (running && sessionIds.size() > 0) {
            if (listener != null) {
                // The listener gets the id before it is removed from the queue.
                listener.onItemCompleted(
                        ((Long) sessionIds.get(0)).longValue());
            }
            sessionIds.remove(0);
            actionTypes.remove(0);
            // processNext can call completeHead again for unknown ids, so a run of them is skipped
            // through nested calls.
            processNext();
        }
    }

    private void processNext()
    {
        if (sessionIds.size() > 0) {
            long l = ((Long) sessionIds.get(0)).longValue();
            RobotInfo session = AppCore.getInstance().getRobotManager().findItemById(l);
            if (session != null) {
                // Action 1 skips the trade query; any other action fetches detail first, passing
                // the session's level.
                if (((Integer) actionTypes.get(0)).intValue() == 1) {
                    handleSession(session);
                } else {
                    fetcher.queryTrade(l, session.getLevel());
                }
            } else {
                // Ids the robot manager does not know are completed without a request.
                completeHead();
            }
        } else {
            running = false;
            if (listener != null) {
                listener.onQueueEmpty();
            }
        }
    }

    public final void enqueue(long sessionId, int action)
    {
        // Before start, pairs are appended and duplicates are kept.
        if (!running) {
            sessionIds.add(Long.valueOf(sessionId));
            actionTypes.add(Integer.valueOf(action));
        } else {
            int indexOf = sessionIds.indexOf(sessionId);
            if (indexOf != -1) {
                if (((Long) sessionIds.get(0)).longValue() == sessionId) {
                    return;
                } else {
                    sessionIds.remove(indexOf);
                    actionTypes.remove(indexOf);
                }
            }
            // While running, the pair goes to index 1, right behind the in-flight head; a copy
            // elsewhere is removed first, and a copy at the head makes the call a no-op. E.g. ids
            // [4, 5, 6] plus 6 gives [4, 6, 5].
            sessionIds.add(1, Long.valueOf(sessionId));
            actionTypes.add(1, Integer.valueOf(action));
        }
    }

    @Override
    public final void onDetail(ItemDetail detail)
    {
        if (running) {
            RobotInfo session = AppCore.getInstance().getRobotManager()
                    .findItemById(((Long) sessionIds.get(0)).longValue());
            if (session != null && detail != null) {
                session.applyServerData(detail);

                // After the detail is applied, action 0 completes the head at once; other actions
                // continue to the thumbnail step.
                if (((Integer) actionTypes.get(0)).intValue() != 0) {
                    handleSession(session);
                    return;
                }
            }
            completeHead();
        }
    }

    @Override
    public final void onDetailMissing()
    {
        completeHead();
    }

    @Override
    public final void onLoaded()
    {
        completeHead();
    }

    public final void setListener(QueueListener queuelistener)
    {
        listener = queuelistener;
    }

    public final void start()
    {
        // running is set before processNext so that callbacks it triggers are not ignored.
        running = true;
        processNext();
    }

    public final boolean isRunning()
    {
        return running;
    }
}
