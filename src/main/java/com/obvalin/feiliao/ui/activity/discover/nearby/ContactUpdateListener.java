/*
 * Watches the contact detail fetch started by ContactLoadListener. When the engine goes idle, it
 * posts a NotifyAdaptersRunnable so both adapters redraw. Per-contact readiness is ignored.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import com.obvalin.feiliao.engine.EngineListener;

final class ContactUpdateListener implements EngineListener
{
    final ContactLoadListener loader;
    
    ContactUpdateListener(ContactLoadListener loader)
    {
        this.loader = loader;
    }
    
    public final void onIdle()
    {
        this.loader.activity.uiHandler.post(new NotifyAdaptersRunnable(this));
    }
    
    public final void onContactReady(long contactId)
    {
    
    }
}
