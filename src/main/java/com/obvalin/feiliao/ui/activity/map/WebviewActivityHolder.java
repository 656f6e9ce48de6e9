/*
 * Holds a reference to a WebviewActivity and has no behaviour of its own.
 */
package com.obvalin.feiliao.ui.activity.map;

final class WebviewActivityHolder
{

    final WebviewActivity activity;

    WebviewActivityHolder(WebviewActivity their)
    {
        super();
        activity = their;
    }
}
