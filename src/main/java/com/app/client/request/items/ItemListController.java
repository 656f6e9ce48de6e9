/*
 * Reads and writes a session's item list through request code 48. Each request carries the session
 * id under value type 21. sendRequest puts byte 1 under type 13 and sendItems puts byte 2, and the
 * response handlers branch on a first command byte of 1 or 2. Before sending, callers set the
 * dispatcher, the session id and, for sendItems, the item list, and they set a RefreshListener to
 * be told of refreshes.
 */
package com.app.client.request.items;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.List;

public final class ItemListController implements TransactionListener {

    /**
     * List of ItemDetail; sendItems casts each element, so any other element type throws
     * ClassCastException.
     */
    private List items;

    /**
     * Stays 0 until setSessionId is called; both requests send whatever value is current.
     */
    private long sessionId;

    protected RefreshListener listener;

    protected static ServiceHub messageSender;

    public static void setDispatcher(ServiceHub handler) {
        messageSender = handler;
    }

    public final void sendRequest() {
        MultiByteTag service = new MultiByteTag((byte) 48);
        service.add(new Value((byte) 13, (byte) 1));
        service.add(new Value((byte) 21, sessionId));
        messageSender.sendRequest(service, this).send();
    }
    
    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
    
    public final void setListener(RefreshListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void onResponse(Transaction transaction) {
        SingleByteTag response = transaction.getResponse();
        if (response.matchesCode((byte) -128)) {
            switch (transaction.getRequest().getCode()) {
            case 48:
                if (transaction.getRequest().command.getBytes()[0] == 1) {
                    RefreshListener current = listener;
                } else if (transaction.getRequest().command.getBytes()[0] == 2) {
                    RefreshListener current = listener;
                }
                break;
            }
        } else if (response.matchesCode((byte) 0x81) && transaction.getRequest().matchesCode((byte) 48) && transaction.getRequest().command.getBytes()[0] == 1) {
            listener.onRefresh();
        } else {
            onQueued(transaction);
        }
    }

    public final void setItems(List items) {
        this.items = items;
    }
    
    public final void sendItems() {
        MultiByteTag service = new MultiByteTag((byte) 48);
        service.add(new Value((byte) 13, (byte) 2));
        service.add(new Value((byte) 21, sessionId));
        // A single Batch with headers 1 and 2 serves every item. Each pass overwrites both headers
        // with the item's id and category before toBytes serializes them, adding one entry per
        // item in list order.
        Batch batch = new Batch((byte) 48);
        batch.add(new Value((byte) 1));
        batch.add(new Value((byte) 2));
        // items must be set first: a null list throws NullPointerException here, and an empty list
        // sends the request with no item entries.
        for (Object item : items) {
            ItemDetail entry = (ItemDetail) item;
            batch.getHeader((byte) 1).setLong(entry.getId());
            batch.getHeader((byte) 2).setLong(entry.getCategory());
            service.add(batch.toBytes());
        }
        messageSender.sendRequest(service, this).send();
    }

    @Override
    public final void onQueued(Transaction transaction) {
        switch (transaction.getRequest().getCode()) {
        case 48:
            if (transaction.getRequest().command.getBytes()[0] == 1) {
                RefreshListener current = listener;
            } else if (transaction.getRequest().command.getBytes()[0] == 2) {
                RefreshListener current = listener;
            }
            break;
        }
    }
    
    @Override
    public final void onTimeout(Transaction transaction) {
        onQueued(transaction);
    }
}
