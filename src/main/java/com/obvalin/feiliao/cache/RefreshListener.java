/*
 * Callback MessageStore fires when its sessions list changes or refresh is called.
 */
package com.obvalin.feiliao.cache;

public interface RefreshListener
{

    public abstract void onRefresh();
}
