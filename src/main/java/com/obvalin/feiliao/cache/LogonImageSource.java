/*
 * Empty type; LogonImageManager's getCurrent returns a value of it.
 */
package com.obvalin.feiliao.cache;

public abstract interface LogonImageSource
{
}
