/*
 * Callback that is handed a PortraitImageLoader once a contact has loaded.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;

public interface ContactCallback
{
    void onContactLoaded(PortraitImageLoader loader);
}
