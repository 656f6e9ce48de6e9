/*
 * Adapts AsyncTask for subclasses that take a single argument. doInBackground passes only
 * params[0] to runInBackground and returns its result, and progress updates are ignored.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.os.AsyncTask;

/**
 * 单参数的异步任务
 *
 * @param <T>
 */
public abstract class SingleArgAsyncTask<T> extends AsyncTask<T, Object, Object> {

    /**
     * 在后台执行任务
     * 
     * @param param 传给任务的第一个参数
     * @return 任务结果
     */
    protected abstract Object runInBackground(T param);

    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(T... params) {
        // Extra arguments are ignored; executing with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        return this.runInBackground(params[0]);
    }

    @Override
    protected final void onProgressUpdate(Object... values) {}
}
