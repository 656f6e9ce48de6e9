package com.obvalin.feiliao.utils.executor;

/**
 * 任务执行后的回调接口
 * 
 */
public interface TaskCallback {
}
