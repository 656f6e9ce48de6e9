/*
 * Holds a reference to a WebMapSelectionActivity and adds no behaviour of its own.
 */
package com.obvalin.feiliao.ui.activity.map;

final class WebMapActivityHolder
{

    final WebMapSelectionActivity activity;

    WebMapActivityHolder(WebMapSelectionActivity their)
    {
        super();
        activity = their;
    }
}
