/*
 * Requests an item's image with request code 6 and hands the result to an ImageListener. The
 * request carries the item id under value type 2 and byte 1 under type 13. A response with code
 * -128 yields the bytes of its type-18 header. Every other outcome, including a queued notice and
 * a timeout, ends in onImageMissing.
 */
package com.app.client.request.items;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

public final class ImageLoader implements TransactionListener {

    long itemId;

    /**
     * Holds the last delivered image; each successful response overwrites it, and a failure does
     * not clear it.
     */
    private byte[] imageData;

    /**
     * Static, so one setDispatcher call serves every loader; it must come before requestImage.
     */
    private static ServiceHub messageSender;

    public static void setDispatcher(ServiceHub handler) {
        messageSender = handler;
    }

    public final void requestImage(long itemId) {
        this.itemId = itemId;
        MultiByteTag request = new MultiByteTag((byte) 6);
        request.add(new Value((byte) 2, this.itemId));
        request.add(new Value((byte) 13, (byte) 1));
        messageSender.sendRequest(request, this).send();
    }

    private ImageListener callback;

    public final void setCallback(ImageListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(Transaction transaction) {
        if (transaction.getResponse().matchesCode((byte) -128)) {
            // The image is read from the header of type 18, not from the response body.
            imageData = transaction.getResponse().getHeader((byte) 18).getBytes();
            callback.onImage(imageData);
        } else {
            callback.onImageMissing();
        }
    }

    @Override
    public final void onQueued(Transaction request) {
        callback.onImageMissing();
    }

    @Override
    public final void onTimeout(Transaction request) {
        callback.onImageMissing();
    }
}
