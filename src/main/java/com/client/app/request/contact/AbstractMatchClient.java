/*
 * Base for clients that send contact requests under request code 1, each marked by a command byte
 * under value type 13, and route the replies to four abstract callbacks. Subclasses implement
 * onList, onResults, onItem and onMessage, while the request methods and transaction handlers stay
 * final here. The only instance state is sequenceNumber, which lets requestList page through a
 * long list. A partial reply stores where to resume; a final reply, an error, a queued notice or a
 * timeout on a list request resets it. setDispatcher must be called before any request, since the
 * ServiceHub is static and shared by every instance.
 */
package com.client.app.request.contact;

import com.b.tracking.ServiceHub;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.LinkedList;

public abstract class AbstractMatchClient implements TransactionListener {
    
    protected static ServiceHub messageSender;
    
    /**
     * -1 means no paging is in progress, and requestList then sends 0. A nonnegative value is the
     * position the next requestList resumes from.
     */
    long sequenceNumber = -1;
    
    /**
     * Each long value holds one encoded batch, decoded into one FetionBuddy in arrival order; no
     * long values gives an empty list, never null.
     */
    private static LinkedList parseResults(SingleByteTag tag) {
        LinkedList results = new LinkedList();
        for (Object object: tag.getBodies()) {
            Batch batch = Decoder.decodeAll(((LongValue) object).getBytes());
            results.add(new FetionBuddy(batch));
        }
        return results;
    }

    public static void setDispatcher(ServiceHub handler) {
        messageSender = handler;
    }
   
    /**
     * Called again after onResults, it continues from the stored position; after onList or
     * onMessage it starts over at 0.
     */
    public final void requestList() {
        MultiByteTag service = new MultiByteTag((byte) 1);
        service.add(new Value((byte) 13, (byte) 96));
        if (sequenceNumber >= 0) {
            service.add(new Value((byte) 18, sequenceNumber));
        } else {
            service.add(new Value((byte) 18, (long) 0));
        }
        messageSender.sendRequest(service, this).send();
    }
    
    public abstract void onMessage(byte type, String message);
    
    public abstract void onList(byte status, LinkedList results);
    
    public abstract void onResults(LinkedList results);
    
    public abstract void onItem(FetionBuddy item);

    /**
     * Command 19 with the id under type 2; its reply takes the default branch of onResponse.
     */
    public final void requestById(long requestedId) {
        MultiByteTag service = new MultiByteTag((byte) 1);
        service.add(new Value((byte) 13, (byte) 19));
        service.add(new Value((byte) 2, requestedId));
        messageSender.sendRequest(service, this).send();
    }
    
    /**
     * Command 105; the name goes under type 23 and the id under type 2.
     */
    public final void requestWithName(long requestedId, String requestedName) {
        MultiByteTag service = new MultiByteTag((byte) 1);
        service.add(new Value((byte) 13, (byte) 105));
        service.add(new Value((byte) 23, requestedName));
        service.add(new Value((byte) 2, requestedId));
        messageSender.sendRequest(service, this).send();
    }

    /**
     * Command 104 puts the name under type 2, the same type requestById uses for a numeric id. A
     * successful reply with a body arrives through onItem.
     */
    public final void requestByName(String requestedName) {
        MultiByteTag service = new MultiByteTag((byte) 1);
        service.add(new Value((byte) 13, (byte) 104));
        service.add(new Value((byte) 2, requestedName));
        messageSender.sendRequest(service, this).send();
    }
    
    /**
     * Command 98 sends endpoints under type 18 and preferences under type 23; success gives
     * onList(98, null).
     */
    public final void requestPair(String endpoints, String preferences) {
        MultiByteTag service = new MultiByteTag((byte) 1);
        service.add(new Value((byte) 13, (byte) 98));
        service.add(new Value((byte) 18, endpoints));
        service.add(new Value((byte) 23, preferences));
        messageSender.sendRequest(service, this).send();
    }

    /**
     * Command 97 carries no other values.
     */
    public final void requestStop() {
        MultiByteTag service = new MultiByteTag((byte) 1);
        service.add(new Value((byte) 13, (byte) 97));
        messageSender.sendRequest(service, this).send();
    }

    /**
     * Every failure is reported through onMessage with a null message; only a list request also
     * drops its paging position.
     */
    @Override
    public final void onQueued(Transaction transaction) {
        byte type = transaction.getRequest().command.getBytes()[0];
        if (type == 96) {
            sequenceNumber = -1;
        }
        onMessage(type, null);
    }

    @Override
    public final void onTimeout(Transaction transaction) {
        onQueued(transaction);
    }

    @Override
    public final void onResponse(Transaction transaction) {
        // Replies are routed by the request's command byte rather than by the response code.
        byte type = transaction.getRequest().command.getBytes()[0];
        switch (type) {
        case 96:
            SingleByteTag response = transaction.getResponse();
            switch (response.getCode()) {
            // Final reply: paging is reset and the whole list goes to onList.
            case -128:
                sequenceNumber = -1;
                onList(type, parseResults(response));
                break;
            case -79:
                // the response carries the last sequence number delivered so far
                sequenceNumber = response.getHeader((byte) 18).getLong() + 1;
                // Example: a type-18 header of 41 stores 42, which the next requestList sends.
                onResults(parseResults(response));
                break;
            // Any other code ends paging and passes on the body text, or null when there is no
            // body.
            default:
                sequenceNumber = -1;
                onMessage(type, response.getBody() == null ? null : response.getBody().getString());
            }
            break;
        case 99:
            // On success only the request's user id is known, so the single FetionBuddy carries
            // userId and nothing else; without that id no callback fires at all.
            if (transaction.getResponse().matchesCode((byte) -128)) {
                if (transaction.getRequest().header != null) {
                    LinkedList list = new LinkedList();
                    FetionBuddy user = new FetionBuddy();
                    user.userId = transaction.getRequest().header.getLong();
                    list.add(user);
                    onList(type, list);
                }
            } else {
                onMessage(type,
                        transaction.getResponse().getBody() == null ? null : transaction
                                .getResponse().getBody().getString());
            }
            break;
        case 104:
            // Success without a body is reported through onMessage with null, the same way a
            // failure is.
            if (transaction.getResponse().matchesCode((byte) -128)) {
                if (transaction.getResponse().getBody() != null) {
                    Batch batch = Decoder
                            .decodeAll(transaction.getResponse().getBody().getBytes());
                    onItem(new FetionBuddy(batch));
                } else {
                    onMessage(type,
                        transaction.getResponse().getBody() == null ? null : transaction
                                .getResponse().getBody().getString());
                }
            } else {
                onMessage(type,
                        transaction.getResponse().getBody() == null ? null : transaction
                                .getResponse().getBody().getString());
            }
            break;
        // Other commands, such as 19, 97, 98 and 105, report success as onList with a null list,
        // so onList implementations must accept null.
        default:
            if (transaction.getResponse().matchesCode((byte) -128)) {
                onList(type, null);
            } else {
                onMessage(type,
                        transaction.getResponse().getBody() == null ? null : transaction
                                .getResponse().getBody().getString());
            }
        }
    }
}
