/*
 * Receives either the raw bytes of a requested image or a notice that none is available.
 */
package com.app.client.request.items;

public interface ImageListener {
    
    void onImageMissing();
    
    void onImage(byte [] image);

}
