/*
 * Represents a kiss message sent through a RemoteSession with the message content as its payload;
 * setTransfer must come first, since the token-reading callbacks use the transfer directly.
 * Success records the token, status 2 and a kiss statistic. Failure and rejection set status 4 and
 * requeue, and waiting calls onEnd on a type-1 ChatSession's listener.
 */
package com.obvalin.feiliao.datastruct;

import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.StageCallback;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.settings.MessageType;

public final class KissMessage extends BaseMessage implements StageCallback {
    private RemoteSession transfer = null;

    public KissMessage(ChatMessageList list) {
        super(list);
        setMessageType(9);
    }

    @Override
    public final void onSendSucceeded() {
        setToken(this.transfer.getToken());
        setStatus(2);
        refresh();
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.kiss, true);
    }

    public final void setTransfer(RemoteSession t) {
        this.transfer = t;
    }

    /**
     * No-op without a transfer; the content is passed unchanged together with the whole peer list.
     */
    public final void sendData(long[] peerList) {
        if (this.transfer != null) {
            this.transfer.sendKissBatch(peerList, getContent());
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
     * Uses the peer's contact id as the offset, or 0 when the sync manager does not find the peer.
     */
    @Override
    public final void onPrepareSend() {
        Contact peer = AppCore.getInstance().getSyncManager().findContactById(getPeerId());
        this.transfer.setOffset(peer != null ? peer.getContactId() : 0);
    }

    @Override
    public final void onSendWaiting() {
        if (getSession() != null && getSession().getType() == 1) {
            ChatSession session = (ChatSession) getSession();
            if (session.getListener() != null) {
                session.getListener().onEnd();
            }
        }
    }

    /**
     * Unlike onSendFailed, the payload is not refreshed from the token.
     */
    @Override
    public final void onSendRejected() {
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    public final RemoteSession getTransfer() {
        return this.transfer;
    }
}
