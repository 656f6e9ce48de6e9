/*
 * Wraps a TransferRequest for the thread pool, passing the request and task class up to
 * TransferTask. It also keeps the dispatching TaskExecutor, the caller's TaskCallback and the
 * request it belongs to.
 */
package com.obvalin.feiliao.utils.executor;

import com.obvalin.feiliao.utils.executor.task.TransferRequest;
import com.obvalin.feiliao.utils.executor.task.TransferTask;

/**
 * 带回调的任务
 * 
 */
final class CallbackTask extends TransferTask {
    final TaskExecutor executor;
    private final TaskCallback callback;
    private final TransferRequest task;

    /**
     * TaskExecutor.execute passes the same request as both requestImpl and task.
     */
    CallbackTask(TaskExecutor executor, TransferRequest requestImpl, Class clazz, TaskCallback callback, TransferRequest task) {
        super(requestImpl, clazz);
        this.executor = executor;
        this.callback = callback;
        this.task = task;
    }

    @Override
    public final void onComplete() {
        if (this.callback != null) {
            TaskCallback callback = this.callback;
            TransferRequest task = this.task;
        }
    }
}
