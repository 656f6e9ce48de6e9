package com.obvalin.feiliao.cache;

/**
 * AdSync imports another ResultCallback with this simple name, and that import takes
 * precedence over this type there.
 */
public interface ResultCallback
{
    void onResult(boolean success, String message);
}
