// Stand-in for the old AMap SDK (com.amap.mapapi), which can't be had: the error its online services report.
package com.amap.mapapi.core;

public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
