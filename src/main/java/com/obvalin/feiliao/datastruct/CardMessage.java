package com.obvalin.feiliao.datastruct;

import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.StageCallback;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.settings.MessageType;

/**
 * Message type 8. setTransfer must be called before any stage callback, because onSendSucceeded, onSendFailed
 * and onPrepareSend read the transfer without a null check.
 */
public final class CardMessage extends BaseMessage implements StageCallback {
    private long cardUserId;
    private String cardName;
    private String cardMobileNum;
    private RemoteSession transfer = null;

    public CardMessage(ChatMessageList list) {
        super(list);
        setMessageType(8);
    }

    /**
     * Once sending starts, the transfer token becomes the message token. The message is then
     * marked state 2 and the card message type is enabled.
     */
    @Override
    public final void onSendSucceeded() {
        setToken(this.transfer.getToken());
        setStatus(2);
        refresh();
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.card, true);
    }

    public final void setTransfer(RemoteSession t) {
        this.transfer = t;
    }

    /**
     * Does nothing when no transfer has been set.
     */
    public final void sendData(long[] peerList) {
        if (this.transfer != null) {
            this.transfer.sendCardBatch(peerList, this.cardUserId, this.cardMobileNum, this.cardName);
        }
    }

    /**
     * Keeps the transfer token as the message token, marks state 4 and puts the message back on
     * the contact queue.
     */
    @Override
    public final void onSendFailed() {
        setToken(this.transfer.getToken());
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    public final void setCardMobileNum(String cardMobileNum) {
        this.cardMobileNum = cardMobileNum;
    }

    /**
     * The offset is the peer's contact id, or 0 when the sync manager has no contact for the peer
     * id.
     */
    @Override
    public final void onPrepareSend() {
        Contact peer = AppCore.getInstance().getSyncManager().findContactById(getPeerId());
        this.transfer.setOffset(peer != null ? peer.getContactId() : 0);
    }

    public final void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * Only chat sessions (type 1) are notified; the cast is guarded by that check.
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

    public final void setCardUserId(long cardUserId) {
        this.cardUserId = cardUserId;
    }

    /**
     * Unlike onSendFailed, cancelling does not refresh the file name from the token.
     */
    @Override
    public final void onSendRejected() {
        setStatus(4);
        refresh();
        PendingMessageQueue.getInstance().enqueue(this);
    }

    public final long getCardUserId() {
        return this.cardUserId;
    }

    public final String getCardMobileNum() {
        return this.cardMobileNum;
    }

    public final String getCardName() {
        return this.cardName;
    }

    public final RemoteSession getTransfer() {
        return this.transfer;
    }
}
