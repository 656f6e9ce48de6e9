/*
 * Holds one contact notification record (ids, type, text, timestamps, status) and turns a numeric
 * type code into a concrete subclass whose accept and reject decide what the notification does.
 * Subclasses change the protected status field directly and then tell the conversation list
 * through notifyChanged, the same path markRead uses. The display name is not stored but looked up
 * at call time from the robot or profile managers by contactId.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ContactStore;

public abstract class ContactNotification {
    private long contactId;
    private long id;
    private int type;
    private String message;
    private long receiveTime;
    private String remark;
    /**
     * Protected so subclasses can change it inside accept and reject; setStatus only assigns the
     * value and notifies no one.
     */
    protected int status;
    private long updateTime;
    private long userId;
    private long phoneNum;

    /**
     * Picks the subclass from the type code: 1 SimpleNotification, 2 PendingRequest, 3
     * IgnoredRequest, 4 FriendAddNotification, 5 EmptyNotification, 6 SilentRequest. Any other
     * code returns null, so callers must check. The type field itself is not filled here and must
     * be set separately with setType.
     */
    public static ContactNotification create(int type) {
        ContactNotification result = null;
        switch (type) {
            case 6:
                result = new SilentRequest();
                break;
            case 4:
                result = new FriendAddNotification();
                break;
            case 5:
                result = new EmptyNotification();
                break;
            case 3:
                result = new IgnoredRequest();
                break;
            case 1:
                result = new SimpleNotification();
                break;
            case 2:
                result = new PendingRequest();
                break;
        }
        return result;
    }

    public abstract void accept();

    public final void setId(long id) {
        this.id = id;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public abstract void reject();

    public final void setType(int type) {
        this.type = type;
    }

    public final void setContactId(long peerId) {
        this.contactId = peerId;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final long getId() {
        return this.id;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final long getPhoneNum() {
        return this.phoneNum;
    }

    public final void setPhoneNum(long phoneNum) {
        this.phoneNum = phoneNum;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final long getContactId() {
        return this.contactId;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final int getType() {
        return this.type;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final long getReceiveTime() {
        return this.receiveTime;
    }

    public final int getStatus() {
        return this.status;
    }

    /**
     * An eight-digit contactId is looked up as a robot, and any other id as a profile. If the
     * lookup finds nothing or the item's name is null, the result is the empty string, so this
     * never returns null.
     */
    public final String getDisplayName() {
        String displayName = null;
        AppCore.getInstance().getSyncManager();
        if (ContactStore.isEightDigitId(this.contactId)) {
            RobotInfo robot = AppCore.getInstance().getRobotManager().findItemById(this.contactId);
            if (robot != null) {
                displayName = robot.getDisplayName();
            }
        } else {
            PortraitItem portrait = AppCore.getInstance().getProfileManager().findItemById(this.contactId);
            if (portrait != null) {
                displayName = portrait.getDisplayName();
            }
        }
        if (displayName == null) {
            return "";
        }
        return displayName;
    }

    /**
     * Sets status 1 and notifies the conversation list only when the status actually changes, so
     * calling it again on an already-read notification does nothing.
     */
    public final void markRead() {
        if (this.status != 1) {
            this.status = 1;
            AppCore.getInstance().getConversationList().notifyChanged(this);
        }
    }
}
