/*
 * Holds one transfer's target, local file, retry and buffer settings, and its outcome, as mutable
 * fields shared between the transfer task and whoever queued it. The public constructor fills in
 * defaults: three retries, buffer size 80, no params and a new RequestConfig.
 */
package com.obvalin.feiliao.utils.executor.task;

import com.obvalin.feiliao.utils.executor.RequestConfig;

import java.io.Serializable;
import java.util.Map;

/**
 * 传输请求
 */
public final class TransferRequest implements Serializable {
    /** 任务id */
    public long taskId;
    /** 要访问的URL */
    public String url;
    /** 需要发送的附加信息 */
    public Map params;
    /** 本地文件路径 */
    public String localPath;
    /** 是否可断点续传 */
    public boolean resumable;
    /** 重传次数 */
    public int retryCount;
    /** 取消标记 */
    public boolean cancelled;
    /** 是否已完成 */
    private boolean finished = false;
    /** 最近的错误信息，如果没有，则该值为null */
    private String lastError;
    /** 错误信息 */
    public String errorMessage;
    /** 缓冲区大小 */
    public int bufferSize;
    /** 请求配置 */
    public RequestConfig options;

    /**
     * Leaves every field at its Java default, so options stays null and retryCount stays zero
     * until the caller sets them; HttpTransfer reads options directly.
     */
    public TransferRequest() {

    }

    public TransferRequest(long taskId, String url, String localPath, boolean resumable) {
        this(taskId, url, localPath, resumable, new RequestConfig());
    }

    private TransferRequest(long taskId, String url, String localPath, boolean resumable, RequestConfig options) {
        this.taskId = taskId;
        this.url = url;
        this.params = null;
        this.localPath = localPath;
        this.resumable = resumable;
        this.retryCount = 3;
        this.cancelled = false;
        this.errorMessage = null;
        this.bufferSize = 80;
        this.options = options;
    }

    /**
     * 设置错误信息
     *
     * @param msg the error message to set
     */
    public final void setErrorMessage(String msg) {
        this.lastError = msg;
    }

    /**
     * 设置完成状态，如果已经完成，将重置任务lastError
     *
     * @param finished true if finished, false otherwise
     */
    public final void setFinished(boolean finished) {
        // Setting true clears lastError, so a success after failed retries leaves no stale
        // message.
        this.finished = finished;
        if (finished) {
            lastError = null;
        }
    }

}
