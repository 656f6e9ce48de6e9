/*
 * Callback interface with one no-argument method, onReady; CardScrollCallback implements it for
 * the card page.
 */
package com.obvalin.feiliao.ui.activity.card;

public interface ReadyCallback {

    void onReady();
}
