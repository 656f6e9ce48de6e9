package com.obvalin.feiliao.datastruct.ad;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("rawtypes")
public final class SessionState implements Serializable
{
    private int state;
    private long doneBytes;
    private long totalBytes;
    private long beginTime;
    private long endTime;
    private long lastUpdate;
    List pendingItems;
    List doneItems;
    private long retryCount;

    /**
     * @return the pendingItems
     */
    public final List getPendingItems() {
        return pendingItems;
    }

    /**
     * @param state the state to set
     */
    public final void setState(int state) {
        this.state = state;
    }

    /**
     * @param beginTime the beginTime to set
     */
    public final void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * @param pendingItems the pendingItems to set
     */
    public final void setPendingItems(List pendingItems) {
        this.pendingItems = pendingItems;
    }
    
    /**
     * @return the doneItems
     */
    public final List getDoneItems() {
        return doneItems;
    }

    /**
     * @param endTime the endTime to set
     */
    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * @param doneItems the doneItems to set
     */
    public final void setDoneItems(List doneItems) {
        this.doneItems = doneItems;
    }
    
    /**
     * @return the beginTime
     */
    public final long getBeginTime() {
        return beginTime;
    }

    /**
     * @param lastUpdate the lastUpdate to set
     */
    public final void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * @return the endTime
     */
    public final long getEndTime() {
        return endTime;
    }

    /**
     * @param totalBytes the totalBytes to set
     */
    public final void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * @return the lastUpdate
     */
    public final long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * @param doneBytes the doneBytes to set
     */
    public final void setDoneBytes(long doneBytes) {
        this.doneBytes = doneBytes;
    }

    /**
     * @return the totalBytes
     */
    public final long getTotalBytes() {
        return totalBytes;
    }

    /**
     * @param retryCount the retryCount to set
     */
    public final void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * @return the doneBytes
     */
    public final long getDoneBytes() {
        return doneBytes;
    }

    /**
     * @return the state
     */
    public final int getState() {
        return state;
    }

    /**
     * @return the retryCount
     * */
    public final long getRetryCount()
    {
        return retryCount;
    }
}
