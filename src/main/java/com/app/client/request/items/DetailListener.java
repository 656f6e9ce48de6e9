/*
 * Callbacks for a detail lookup: a decoded ItemDetail, or a notice that none arrived.
 */
package com.app.client.request.items;

public interface DetailListener {
    
    void onDetailMissing();
    
    /**
     * May receive null when a successful response carries no body.
     */
    void onDetail(ItemDetail detail);
}
