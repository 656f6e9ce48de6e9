/*
 * Receives results from ContactSocialManager: the location lookup, the service state, and updates
 * to the contact list.
 */
package com.obvalin.feiliao.cache;

import com.chat.sdk.request.location.ClientLocation;

public abstract interface ContactSocialListener
{
    void onSocialResult(boolean completed, ClientLocation dc);

    void onStateChanged(boolean available);

    void onContactsUpdated(boolean completed);
}
