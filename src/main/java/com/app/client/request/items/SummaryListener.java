/*
 * Success and failure callbacks for DetailRequester's summary and cancel requests.
 */
package com.app.client.request.items;

public interface SummaryListener {
    
    void onSummaryOk();
    
    void onCancelOk();
    
    void onSummaryFailed();
    
    void onCancelFailed();
}
