/*
 * Represents a location message sent through a RemoteSession, with the same callback handling as
 * the kiss and card messages. The success and failure callbacks read the transfer token, so
 * setTransfer must run first, and failure or rejection sets status 4 and requeues the message.
 */
package com.obvalin.feiliao.datastruct;

import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.StageCallback;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.settings.MessageType;

/**
 * Message type 7. Latitude and longitude are stored as given and passed unchanged with the message
 * text to sendLocationBatch.
 */
public final class LocationMessage extends BaseMessage implements StageCallback {
    private long latitude;
    private long longitude;
    private RemoteSession transfer = null;

    public LocationMessage(ChatMessageList list) {
        super(list);
        setMessageType(7);
    }

    @Override
    public final void onSendSucceeded() {
        setToken(this.transfer.getToken());
        setStatus(2);
        refresh();
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.location, true);
    }

    public final void setTransfer(RemoteSession t) {
        this.transfer = t;
    }

    /**
     * Does nothing when no transfer has been set.
     */
    public final void sendData(long[] peerList) {
        if (this.transfer != null) {
            this.transfer.sendLocationBatch(peerList, this.latitude, this.longitude, getContent());
        }
    }

    @Override
    public final void onSendFailed() {
        setToken(this.transfer.getToken());
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    /**
     * The offset is the peer's contact id when the sync manager knows the peer, otherwise 0.
     */
    @Override
    public final void onPrepareSend() {
        Contact peer = AppCore.getInstance().getSyncManager().findContactById(getPeerId());
        this.transfer.setOffset(peer != null ? peer.getContactId() : 0);
    }

    /**
     * Only a session of type 1 is cast to ChatSession and told onEnd; other session types and a
     * missing session are ignored.
     */
    @Override
    public final void onSendWaiting() {
        if (getSession() != null && getSession().getType() == 1) {
            ChatSession session = (ChatSession) getSession();
            if (session.getListener() != null) {
                session.getListener().onEnd();
            }
        }
    }

    public final void setLatitude(long l) {
        this.latitude = l;
    }

    /**
     * Unlike onSendFailed, cancelling does not refresh the payload from the token.
     */
    @Override
    public final void onSendRejected() {
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    public final void setLongitude(long l) {
        this.longitude = l;
    }

    public final long getLatitude() {
        return this.latitude;
    }

    public final long getLongitude() {
        return this.longitude;
    }

    public final RemoteSession getTransfer() {
        return this.transfer;
    }
}
