/*
 * Sends summary requests (code 49) and cancel requests (code 50) for one item id through the
 * shared ServiceHub and reports the outcome to a SummaryListener. Both requests carry the id under
 * value type 2 and byte 1 under type 13. onResponse treats only response code -128 as success and
 * picks the callback from the request's code. Any other response, a queued notice or a timeout
 * goes through onQueued to the matching failure callback.
 */
package com.app.client.request.items;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

public final class DetailRequester implements TransactionListener {

    long itemId;

    /**
     * Shared by every DetailRequester, so setDispatcher must run before the first request or
     * sendRequest is called on null.
     */
    private static ServiceHub messageSender;

    public static void setDispatcher(ServiceHub handler) {
        messageSender = handler;
    }

    public final void requestSummary(long itemId) {
        this.itemId = itemId;
        MultiByteTag service = new MultiByteTag((byte) 49);
        service.add(new Value((byte) 2, itemId));
        service.add(new Value((byte) 13, (byte) 1));
        messageSender.sendRequest(service, this).send();
    }
    
    /**
     * Used without a null check in onResponse and onQueued, so set it before sending.
     */
    private SummaryListener callback;
    
    public final void setCallback(SummaryListener callback) {
        this.callback = callback;
    }

    public final void requestCancel(long itemId) {
        this.itemId = itemId;
        MultiByteTag service = new MultiByteTag((byte) 50);
        service.add(new Value((byte) 2, itemId));
        service.add(new Value((byte) 13, (byte) 1));
        messageSender.sendRequest(service, this).send();
    }
    
    @Override
    public final void onResponse(Transaction transaction) {
        SingleByteTag response = transaction.getResponse();
        if (response.matchesCode((byte) -128)) {
            // Request codes other than 49 and 50 reach no callback, on success or on failure.
            switch (transaction.getRequest().getCode()) {
            case 49:
                callback.onSummaryOk();
                break;
            case 50:
                callback.onCancelOk();
            }
        } else {
            onQueued(transaction);
        }
    }

    @Override
    public final void onQueued(Transaction transaction) {
        switch (transaction.getRequest().getCode()) {
        case 49:
            callback.onSummaryFailed();
            break;
        case 50:
            callback.onCancelFailed();
            break;
        }
    }

    @Override
    public final void onTimeout(Transaction transaction) {
        onQueued(transaction);
    }
}
