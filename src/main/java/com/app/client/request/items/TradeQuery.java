/*
 * Queries trade details for one item with request code 52. The request sends the item id under
 * value type 2, byte 1 under type 13 and the address under type 21. A response with code -128 has
 * its body decoded into an ItemDetail, which is passed to the DetailListener. Any other response,
 * a queued notice or a timeout calls onDetailMissing.
 */
package com.app.client.request.items;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

public final class TradeQuery implements TransactionListener {

    long itemId;

    private static ServiceHub messageSender;

    public static void setDispatcher(ServiceHub handler) {
        messageSender = handler;
    }

    public final void queryTrade(long itemId, long address) {
        this.itemId = itemId;
        MultiByteTag service = new MultiByteTag((byte) 52);
        service.add(new Value((byte) 2, itemId));
        service.add(new Value((byte) 13, (byte) 1));
        service.add(new Value((byte) 21, address));
        messageSender.sendRequest(service, this).send();
    }

    private DetailListener listener;

    public final void setListener(DetailListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Transaction transaction) {
        SingleByteTag response = transaction.getResponse();
        if (response.matchesCode((byte) -128)) {
            // Stays null when the success response has no body, so onDetail can receive null and
            // listeners must check for it.
            ItemDetail detail = null;
            if (transaction.getResponse().getBody() != null) {
                Batch batch = Decoder.decodeAll(transaction.getResponse().getBody().getBytes());
                detail = new ItemDetail(batch);
            }
            // A missing listener is tolerated on success. onQueued has no such check, so failures
            // need a listener to be set.
            DetailListener current = listener;
            if (current != null) {
                current.onDetail(detail);
            }
        } else {
            onQueued(transaction);
        }
    }

    @Override
    public final void onQueued(Transaction transaction) {
        listener.onDetailMissing();
    }

    @Override
    public final void onTimeout(Transaction transaction) {
        onQueued(transaction);
    }
}
