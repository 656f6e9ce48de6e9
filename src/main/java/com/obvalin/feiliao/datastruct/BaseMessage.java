/*
 * Base record for one chat message: ids, time, type, direction, status, text and a byte payload,
 * tied to the message list that created it. detach and refresh first write through the owner's
 * store, deleting or updating the row. They then tell the owner's listener, picking the listener
 * and the cast from the owner's getType. detach also wakes the feed listener for message type 1.
 * Only setStatus applies a rule; the other accessors store values as given.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;

/**
 * 消息基类
 */
public abstract class BaseMessage {
    /**
     * Server-side message id; the list position lives separately in sortIndex (getId/setId).
     */
    private long messageId;
    private long senderId;
    private long peerId;
    private long createTime;
    /**
     * Message type; detach refreshes the feed listener when it is 1.
     */
    private int kind;
    private int direction;
    private int mode;
    private int sendMode;
    private int priority;
    /**
     * Written only through setStatus, which can refuse the value 4.
     */
    private int status;
    private int sortIndex;
    private boolean multiple;
    private String text;
    /**
     * Starts as an empty array; setToken may replace it with null, which getToken turns back into
     * an empty array.
     */
    private byte[] payload = new byte[0];

    /**
     * Rank defaults to 0 and only changes through setRank.
     */
    private int rank = 0;
    /**
     * The owner supplies the store used by detach and refresh, and its getType selects which
     * listener is told and which class it is cast to.
     */
    private ChatMessageList owner;

    protected BaseMessage(ChatMessageList owner) {
        this.owner = owner;
    }

    public final int getRank() {
        return rank;
    }

    /**
     * Removes this message from the owner's store, then notifies the owner's listener by owner
     * type: 1 chat session, 2 group session, 3 message list. The owner's type must match its
     * class, or the cast throws. Message type 1 also refreshes the pending feed.
     */
    protected final void detach() {
        // The row is deleted before any listener runs, so listeners are notified after the store
        // no longer holds the message.
        this.owner.getStore().deleteMessage(this);
        if (owner.getType() == 1) { // 从sessionlist中清除
            ChatSession session = (ChatSession) owner;
            if (null != session.getListener()) {
                session.getListener().onRemove(this);
            }
        } else if (owner.getType() == 2) {
            GroupSession session = (GroupSession) owner;
            if (null != session.getListener()) {
                session.getListener().onMessageRemoved(this);
            }
        } else if (owner.getType() == 3) {
            MultiChatSession list = (MultiChatSession) owner;
            if (null != list.getListener()) {
                list.getListener().onMessage(this);
            }
        }
        // The feed check runs for every owner type, including types outside 1 to 3 where no list
        // listener is told.
        if (kind == 1
                && AppCore.getInstance().getFeedManager().getListener() != null) {
            AppCore.getInstance().getFeedManager().getListener().onChanged();
        }
    }

    public final byte[] getToken() {
        // A null payload is replaced once by an empty array and stored, so later calls return that
        // same array and callers never get null.
        if (payload == null) {
            payload = "".getBytes();
        }
        return payload;
    }

    public final void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public final long getMessageId() {
        return this.messageId;
    }

    public final long getSenderId() {
        return this.senderId;
    }

    public final void setContent(String content) {
        this.text = content;
    }

    public final void setSenderId(long senderid) {
        this.senderId = senderid;
    }

    public final long getTime() {
        return this.createTime;
    }

    public final void setToken(byte[] token) {
        this.payload = token;
    }

    public final int getMessageType() {
        return this.kind;
    }

    public final void setMessageType(int type) {
        this.kind = type;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setTime(long create) {
        this.createTime = create;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Returns the sort index, not messageId.
     */
    public final int getId() {
        return this.sortIndex;
    }

    public final String getContent() {
        return this.text;
    }

    public final void setStatus(int status) {
        // Status 4 is taken only while the current status is 0 or 1; all other values always
        // apply. E.g. current 1, set 4 gives 4; current 2, set 4 keeps 2.
        if (status != 4 || this.status <= 1) {
            this.status = status;
        }
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setId(int sortindex) {
        this.sortIndex = sortindex;
    }
    
    public final ChatMessageList getSession() {
        return this.owner;
    }

    public final long getPeerId() {
        return this.peerId;
    }

    public final void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public final int getDirection() {
        return this.direction;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getSendMode() {
        return this.sendMode;
    }

    public final void setSendMode(int sendMode) {
        this.sendMode = sendMode;
    }

    public final boolean isMultiple() {
        return this.multiple;
    }

    public final void setMultiple(int multiple) {
        // Any nonzero int counts as true, e.g. 1 or -1; only 0 gives false.
        this.multiple = multiple != 0;
    }

    /**
     * Saves the message's row, then tells the owner's listener by owner type, as detach does.
     */
    public final void refresh() {
        // Unlike detach, refresh never triggers the feed listener, whatever the message type.
        this.owner.getStore().updateMessage(this);
        if (owner.getType() == 1) {
            ChatSession session = (ChatSession) owner;
            if (null != session.getListener()) {
                session.getListener().onUpdate(this);
            }
        } else if (owner.getType() == 2) {
            GroupSession session = (GroupSession) owner;
            if (null != session.getListener()) {
                session.getListener().onMessageUpdated(this);
            }
        } else if (owner.getType() == 3) {
            MultiChatSession list = (MultiChatSession) owner;
            if (null != list.getListener()) {
                list.getListener().onMessage(this);
            }
        }
    }
}
