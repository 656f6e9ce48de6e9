/*
 * Listener that ContactInfoController gives its ContactInfoEngine: when the engine finishes a
 * contact id, it looks the contact up in the sync manager and tells it loading is done. Idle
 * events are ignored.
 */
package com.obvalin.feiliao.engine;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;

final class ContactEngineCallback implements EngineListener
{
    final ContactInfoController owner;
    
    ContactEngineCallback(ContactInfoController contactEngineController)
    {
        owner = contactEngineController;
    }

    @Override
    public final void onContactReady(long contactId)
    {
        final Contact c = AppCore.getInstance().getSyncManager().findContactById(contactId);

        if (c != null)
        {
            c.onLoadFinished();
        }
    }

    @Override
    public final void onIdle()
    {
    }
}
