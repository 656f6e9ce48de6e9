/*
 * Callbacks that ContactListModel makes for whole-list and per-contact changes.
 */
package com.obvalin.feiliao.cache;

public interface ListListener
{
    void onDataChanged();
    void onItemChanged();
}
