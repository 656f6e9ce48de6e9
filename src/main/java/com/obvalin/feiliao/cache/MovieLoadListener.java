/*
 * Empty interface. MovieLoader keeps one, and MovieLoadTask only checks it for null.
 */
package com.obvalin.feiliao.cache;

public abstract interface MovieLoadListener
{
}
