/*
 * Single-method callback that receives a long id.
 */
package com.obvalin.feiliao.cache;

public interface IdListener
{

    public abstract void onIdChanged(long l);
}
