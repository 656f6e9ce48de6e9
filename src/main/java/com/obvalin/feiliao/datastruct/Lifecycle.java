/*
 * Contract for components started and stopped through two calls.
 */
package com.obvalin.feiliao.datastruct;

/**
 * 生命周期接口
 */
public interface Lifecycle {
    void start();
    void stop();
}
