/*
 * Hands work that the thread pool refuses back to the TaskExecutor's queue.
 */
package com.obvalin.feiliao.utils.executor;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 任务溢出处理类
 */
final class RejectHandler implements RejectedExecutionHandler {
    final TaskExecutor executor;

    RejectHandler(TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // This is the same queue the pool takes work from, so pool threads pick the task up later.
        this.executor.taskQueue.offer(r);
    }
}
