package com.obvalin.feiliao.utils.executor;

import com.obvalin.feiliao.utils.executor.task.TransferRequest;

/**
 * 任务调度接口
 */
public interface TaskDispatcher {
    /**
     * 执行指定任务
     * 
     * @param transferRequest 任务对象
     * @param result 用于获取任务执行结果
     */
    public void execute(TransferRequest transferRequest, TaskCallback result);
}
