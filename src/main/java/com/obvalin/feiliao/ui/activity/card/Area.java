/*
 * Holds an area code and its display name; the package-private constructor means only this package
 * creates them.
 */
package com.obvalin.feiliao.ui.activity.card;

/**
 * 地区
 */
public final class Area {

    private String name;
    private int code;

    Area(int code, String name) {
        this.name = name;
        this.code = code;
    }

    public final String getName() {
        return name;
    }

    public final int getCode() {
        return code;
    }
}
