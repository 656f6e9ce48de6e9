package com.b.tracking;

/**
 * Holds the device awake while transactions are pending: TransactionManager opens it with the
 * first one and releases it when none is left. Given to ServiceHub.init.
 */
public interface HubConfig
{
    void open();

    boolean isReady();

    void release();
}
