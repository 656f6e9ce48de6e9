/*
 * Works through a queue of contact ids one at a time on a private worker thread, fetching each
 * contact's card detail, portrait or both through two request objects, and reporting each finished
 * id to an EngineListener. request and enqueue fill the parallel contactIds and priorities lists,
 * and start posts pollTask, which calls processNext for the head. Replies arrive in onCard,
 * onCardFailed, onPortrait and onPortraitMissing, which act only when the reply matches the head.
 * advance reports and drops the head and schedules the next processNext, which stops the thread
 * and calls onIdle once the queue is empty or the network is down.
 */
package com.obvalin.feiliao.engine;

import android.os.Handler;
import android.os.HandlerThread;

import com.b.a.request.PageLoader;
import com.b.a.request.ReportRequest;
import com.app.tracking.request.entity.VisitingCard;
import com.obdavio.client.request.listener.TickListener;
import com.obdavio.client.request.listener.TimeListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;

import java.util.ArrayList;
import java.util.List;

public final class ContactInfoEngine implements TickListener, TimeListener
{
    /**
     * Only STATE_WAITING is tested: the portrait callbacks act only in that state, and
     * dispatchContact and processNext set it when a portrait is expected.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REQUESTING = 1;
    private static final int STATE_WAITING = 2;

    private PageLoader requester;
    private ReportRequest dispatcher;
    /**
     * Parallel to priorities: index i of both lists describes the same queued contact, so every
     * insert and remove touches both lists at the same position. Index 0 is the contact in
     * progress.
     */
    private List contactIds;
    /**
     * Request type per queued contact: 1 skips the card and goes straight to the portrait, 0
     * fetches the card only, and any other value fetches the card and then the portrait.
     */
    private List priorities;
    private Handler handler;
    private HandlerThread workerThread;
    private EngineListener listener;
    private Runnable pollTask;

    /**
     * Volatile so that reads outside the synchronized methods, as in onCard and isRunning, see the
     * latest value.
     */
    private volatile boolean running = false;
    private int state = STATE_IDLE;
    /**
     * Picks the manager that loadContact searches; set once in the constructor.
     */
    private int mode = 0;
    private int failCount = 0;

    /**
     * Construct an instance of ContactInfoEngine class.
     */
    public ContactInfoEngine(int m)
    {
        contactIds = new ArrayList();
        priorities = new ArrayList();
        requester = new PageLoader();
        dispatcher = new ReportRequest();
        pollTask = new EngineRunnable(this);

        mode = m;
        requester.setListener(this);
        dispatcher.setCallback(this);
    }

    /**
     * Portrait stage for the head contact. It moves on without a portrait when the contact is
     * null, has no positive portrait timestamp, or the head's request type is 0. Otherwise it
     * marks the engine waiting and asks for the portrait, whose reply comes back through
     * onPortrait or onPortraitMissing. Does nothing while not running.
     */
    private void dispatchContact(Contact overrideContact)
    {
        if (running)
        {
            Contact contact = overrideContact;
            if (contact == null)
            {
                advance();
                return;
            }

            if (contact.getPortraitTimestamp() <= 0)
            {
                advance();
            }
            else if ((Integer)priorities.get(0) == 0)
            {
                advance();
            }
            else
            {
                // Set before the request, because onPortrait and onPortraitMissing drop any reply
                // unless the state is STATE_WAITING.
                state = STATE_WAITING;
                requester.requestPortrait(contact.getContactId());
            }
        }
    }

    private Contact loadContact(long cid)
    {
        Contact contact = null;
        // the mode decides where the contact is looked up
        switch (mode)
        {
            case 0:
                contact = AppCore.getInstance().getSyncManager().findContactById(cid);
                break;
            case 1:
                contact = AppCore.getInstance().getContactSocialManager().findContact(cid);
                break;
            case 2:
                contact = AppCore.getInstance().getShakeManager().findContact(cid);
                break;
            case 3:
                contact = AppCore.getInstance().getSocialManager().findContact(cid);
                break;
            case 4:
                contact = AppCore.getInstance().getMessageManager().findSocialContact(cid);
                break;
            case 5:
                contact = AppCore.getInstance().getSocialManager().getSocialContact();
                break;
            // A mode outside 0 to 5 yields null, which processNext answers by skipping the head
            // via advance.
            default:
                break;
        }

        return contact;
    }

    /**
     * Removes any pending pollTask before quitting the looper. Nulling handler and workerThread
     * tells advance not to schedule and lets start build a new worker. A second call does nothing.
     */
    private synchronized void stopWorker()
    {
        if (workerThread != null)
        {
            handler.removeCallbacks(pollTask);

            handler = null;
            workerThread.quit();
            workerThread = null;
        }
    }

    /**
     * Finishes the head contact: the listener is notified while the id is still at index 0, then
     * the id is removed from both lists and processNext is scheduled for the new head. If the
     * worker has been stopped, nothing is scheduled and the queue waits for start.
     */
    private synchronized void advance()
    {
        failCount++;
        if (contactIds.size() > 0 && listener != null)
        {
            long cid = (Long)contactIds.get(0);
            listener.onContactReady(cid);
        }

        synchronized (this)
        {
            if (contactIds.size() > 0)
            {
                contactIds.remove(0);
                priorities.remove(0);
            }

            if (handler != null)
            {
                // Posting rather than calling directly makes processNext run on the worker thread
                // instead of inside the callback that called advance.
                handler.postDelayed(pollTask, 10);
            }
        }
    }

    /**
     * Start to work.
     */
    public final synchronized void start()
    {
        // With an empty queue the engine stays stopped and no thread is made.
        if (contactIds.size() > 0)
        {
            running = true;
            failCount = 0;

            // The thread and its Handler are made once and reused until stopWorker, so a repeated
            // start only posts another pollTask.
            if (workerThread == null)
            {
                workerThread = new HandlerThread("ContactInfoEnginer");
                workerThread.setPriority(Thread.NORM_PRIORITY);
                workerThread.start();

                handler = new Handler(workerThread.getLooper());
            }

            handler.post(pollTask);
        }
    }

    /**
     * @see TickListener#onPortraitMissing(long)
     */
    @Override
    public final void onPortraitMissing(long cid)
    {
        // A missing portrait still finishes the contact, but only while waiting and only when cid
        // is the head, so replies for other ids are ignored.
        if (state == STATE_WAITING)
        {
            long id =0;
            if (contactIds.size() > 0)
            {
                id = (Long)contactIds.get(0);
                if (id == cid)
                {
                    advance();
                }
            }
        }
    }

    /**
     * Enqueue one single contact information into engine.
     * @param cid the contact identifier of contact
     * @param pri the request type of the contact
     */
    public final void enqueue(long cid, int pri)
    {
        // Contacts that cannot be found, have a non-positive id or are already loaded are never
        // queued.
        Contact c = loadContact(cid);
        if (c == null)
        {
            return;
        }

        if (c.getContactId() <= 0 || c.getLoaded())
        {
            return;
        }

        synchronized (this)
        {
            // While stopped, ids are appended in order, duplicates included. Once running, index 0
            // is in progress, so a new or re-requested id goes to index 1 and is handled next.
            // Example: running queue [7, 8, 9] and enqueue(9, 0) removes 9 at index 2 and
            // reinserts it at 1 with type 0, giving [7, 9, 8]; enqueue(7, x) changes nothing
            // because 7 is the head.
            if (!running)
            {
                contactIds.add(Long.valueOf(cid));
                priorities.add(Integer.valueOf(pri));
            }
            else
            {
                int pos = contactIds.indexOf(Long.valueOf(cid));
                if (pos == -1)
                {
                    if (contactIds.size() > 0)
                    {
                        contactIds.add(1, Long.valueOf(cid));
                        priorities.add(1, Integer.valueOf(pri));
                    }
                    else
                    {
                        contactIds.add(0, Long.valueOf(cid));
                        priorities.add(0, Integer.valueOf(pri));
                    }
                }

                else if ((Long)contactIds.get(0) != cid)
                {
                    contactIds.remove(pos);
                    priorities.remove(pos);
                    contactIds.add(1, Long.valueOf(cid));
                    priorities.add(1, Integer.valueOf(pri));
                }
            }
        }
    }

    /**
     * Enqueues every id with the same request type and starts the engine if it is idle.
     */
    public final void request(List ids, int pri)
    {
        for (int i = 0; i < ids.size(); i++)
        {
            enqueue(((Long) ids.get(i)).longValue(), pri);
        }
        // A running worker reaches the new ids through advance, so start is needed only when
        // stopped.
        if (!isRunning())
        {
            start();
        }
    }

    /**
     * @see TimeListener#onCard(long, VisitingCard)
     */
    @Override
    public final void onCard(long cid, VisitingCard visitingCard)
    {
        if (!running)
        {
            return;
        }

        // Only a reply for the head counts. A null card marks the contact loaded with no detail,
        // while a card for a contact that can no longer be found is dropped without advancing,
        // leaving the head in place.
        if (contactIds.size() > 0)
        {
            long id =(Long)contactIds.get(0);
            if (id == cid)
            {
                Contact c = loadContact(id);
                if (visitingCard != null && c != null)
                {
                    c.applyDetail(visitingCard);
                }
                else if (visitingCard == null)
                {
                    if (c != null)
                    {
                        c.setLoaded(true);
                    }
                }
                else
                {
                    return;
                }
                // Card handled; the portrait stage may finish the contact at once.
                dispatchContact(c);
            }
        }

    }

    /**
     * @see TickListener#onPortrait(long, byte[])
     */
    @Override
    public final void onPortrait(long cid, byte[] data)
    {
        // The head is finished only for a matching reply while waiting; the portrait bytes are not
        // used in this method.
        if (state == STATE_WAITING)
        {
            if (contactIds.size() > 0)
            {
                long id = (Long)contactIds.get(0);
                if (id == cid)
                {
                    loadContact(id);
                    advance();
                }
            }
        }
    }

    /**
     * Set listener.
     */
    public final void setListener(EngineListener l)
    {
        listener = l;
    }

    /**
     * Reset this engine.
     */
    public final void reset()
    {
        // Running is cleared and the worker stopped, removing any pending pollTask, before the
        // lists are emptied.
        running = false;
        state = STATE_IDLE;
        stopWorker();

        contactIds.clear();
        priorities.clear();
        failCount = 0;
    }

    /**
     * @see TimeListener#onCardFailed()
     */
    @Override
    public final void onCardFailed()
    {
        // A failed card request is followed up only while the event manager reports it is
        // connecting; the head then goes to the portrait stage without card detail. Otherwise the
        // head stays and nothing is scheduled.
        if (running && contactIds.size() > 0 && AppCore.getInstance().getEventManager() != null && AppCore.getInstance().getEventManager().isConnecting())
        {
            Long id = (Long)contactIds.get(0);
            Contact c = loadContact(id.longValue());
            dispatchContact(c);
        }
    }

    public final boolean isRunning()
    {
        return running;
    }

    /**
     * Runs on the worker through pollTask. It reads the head without removing it; advance removes
     * it later.
     */
    public final void processNext()
    {
        long id = 0;
        // An empty queue or no network stops the engine, ends the worker and reports onIdle; ids
        // still queued wait for the next start.
        if (contactIds.size() > 0 && AppCore.networkStatus.isConnected())
        {
            state = STATE_REQUESTING;
            id = (Long)contactIds.get(0);
            int pri = (Integer)priorities.get(0);
            Contact c = loadContact(id);
            if (c != null)
            {
                // Type 1 skips the card request. Other types request the card by id, phone number
                // and card version, then wait for onCard or onCardFailed.
                if (pri == 1)
                {
                    state = STATE_WAITING;
                    dispatchContact(c);
                }
                else
                {
                    dispatcher.requestRange(id, c.getPhoneNumber(), c.getCardVersion());
                }
            }
            else
            {
                advance();
            }
        }
        else
        {
            failCount = 0;
            running = false;
            stopWorker();

            if (listener != null)
            {
                listener.onIdle();
            }
        }
    }
}
