/*
 * Polls a match query page by page with request code 1. Each poll sends command byte 23 under
 * value type 13 and the resume position under type 18, and an InitListener is told when a page or
 * the end arrives. sequenceNumber starts at 0 and advances only on a partial reply, so repeated
 * requestStatus calls walk through the pages. Decoded FeiliaoBuddy entries are kept in results,
 * which the listener reads through getResults during its callback.
 */
package com.client.app.request.contact;

import com.b.tracking.ServiceHub;
import com.obdavio.client.request.listener.InitListener;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.LinkedList;
import java.util.List;

public final class MatchQueryHandler implements TransactionListener {

    protected static ServiceHub messageSender;
    
    long sequenceNumber;
    
    InitListener handler;
    
    /**
     * Null until the first -79 or -128 reply. Each such reply replaces the list rather than
     * extending it, so a listener must read it inside onMatchPage, before the next request.
     */
    List results = null;

    public static void setDispatcher(ServiceHub handler) {
        messageSender = handler;
    }

    private void parseResults(SingleByteTag tag) {
        results = new LinkedList();
        for (Object object: tag.getBodies()) {
            Batch batch = Decoder.decodeAll(((LongValue) object).getBytes());
            results.add(new FeiliaoBuddy(batch));
        }
    }
    
    public final List getResults() {
        return results;
    }
    
    /**
     * Must be set before responses arrive, because onResponse calls it without a null check.
     */
    public final void setHandler(InitListener callback) {
        this.handler = callback;
    }
    
    @Override
	public final void onResponse(Transaction transaction) {
        SingleByteTag response = transaction.getResponse();
        switch (response.getCode()) {
        // Completion without data: results keep whatever the last page left there.
        case -124:
            handler.onMatchComplete();
            break;
        case -79:
            // Example: a type-18 header of 41 sets sequenceNumber to 42 for the next
            // requestStatus.
            sequenceNumber = response.getHeader((byte) 18).getLong() + 1;
            parseResults(response);
            handler.onMatchPage();
            break;
        case -128:
            // Replaces results before onMatchComplete so the handler can read them through getResults.
            parseResults(response);
            handler.onMatchComplete();
            break;
        default:
            if (response.getBody() != null) {
                response.getBody().getString();
            }
            InitListener current = handler;
            response.getCode();
        }
    }
    
    public final void requestStatus() {
        MultiByteTag service = new MultiByteTag((byte) 1);
        service.add(new Value((byte) 13, (byte) 23));
        service.add(new Value((byte) 18, sequenceNumber));
        messageSender.sendRequest(service, this).send();
    }

    @Override
    public final void onQueued(Transaction transaction) {
        InitListener current = handler;
    }

    @Override
    public final void onTimeout(Transaction transaction) {
        InitListener current = handler;
    }
}
