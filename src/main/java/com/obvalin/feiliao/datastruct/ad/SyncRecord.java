package com.obvalin.feiliao.datastruct.ad;

import java.io.Serializable;

public final class SyncRecord implements Serializable
{
    private long recordId;
    private String name;
    private String extra;
    private String title;
    private String summary;
    private long timestamp;
    private long size;

    /**
     * @return the recordId
     */
    public final long getRecordId() {
        return recordId;
    }

    /**
     * @param recordId the recordId to set
     */
    public final void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    /**
     * @param title the title to set
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * @param size the size to set
     */
    public final void setSize(long size) {
        this.size = size;
    }

    /**
     * @param summary the summary to set
     */
    public final void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @return the summary
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @param extra the extra to set
     */
    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * @return the extra
     */
    public final String getExtra() {
        return extra;
    }

    /**
     * @param name the name to set
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @return the timestamp
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * @return the name
     */
    public final String getName() {
        return name;
    }
}
