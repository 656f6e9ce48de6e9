/*
 * Callback interface with one method, onDone, which takes no arguments and returns nothing.
 */
package com.obvalin.feiliao.ui.activity.card;

public interface DoneCallback {

    void onDone();
}
