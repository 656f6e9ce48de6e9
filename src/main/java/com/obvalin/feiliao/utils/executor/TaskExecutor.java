/*
 * Runs TransferRequests on a shared thread pool. execute wraps each request in a CallbackTask
 * bound to HttpTransfer and submits it. The pool keeps two core threads and queues further work in
 * a 100-slot queue. Once that queue is full it grows to five threads, and any work beyond that
 * goes to RejectHandler, which offers it back to the same queue.
 */
package com.obvalin.feiliao.utils.executor;

import com.obvalin.feiliao.utils.executor.task.HttpTransfer;
import com.obvalin.feiliao.utils.executor.task.TransferRequest;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池任务操作类
 */
public final class TaskExecutor implements TaskDispatcher {

    /**
     * Set by the first getInstance call and returned on every later one.
     */
    public static TaskExecutor              instance;
    /** 放置task的队列 **/
    ArrayBlockingQueue                      taskQueue = new ArrayBlockingQueue(100);
    /** 线程池拒绝任务时把任务放入queue **/
    final RejectedExecutionHandler          rejectHandler = new RejectHandler(this);
    /** 基本线程数 **/
    private int                             corePoolSize = 2;
    /** 最大线程数 **/
    private int                             maxPoolSize  = 5;
    /** 线程池 **/
    private ExecutorService                 executor;        
    /** 任务调度类 **/
    private Class taskClass  = HttpTransfer.class;

    TaskExecutor() {
        // Field initializers have already built taskQueue and rejectHandler when this runs, so the
        // pool gets both. Keep-alive 0 lets threads above the core two end as soon as they go
        // idle.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L,
                TimeUnit.SECONDS, taskQueue, rejectHandler);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    @Override
    public final void execute(TransferRequest requestImpl, TaskCallback callback) {
        CallbackTask task = new CallbackTask(this, requestImpl, taskClass, callback, requestImpl);
        executor.submit(task);       
    }

}
