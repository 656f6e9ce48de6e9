package com.obvalin.feiliao.utils.system.gesture;

/**
 * Told the direction of each scroll GestureDetectorHelper's detector sees.
 */
public interface GestureCallback {
    void onGesture(GestureType type);
}
