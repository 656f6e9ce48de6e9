/*
 * Called by ItemListController when a code-48 list request gets response code 0x81.
 */
package com.app.client.request.items;

public interface RefreshListener {
    
    void onRefresh();

}
