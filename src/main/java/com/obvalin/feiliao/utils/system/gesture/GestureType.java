package com.obvalin.feiliao.utils.system.gesture;

/**
 * The direction a finger first moves in: up and down scroll the view under it, left and right
 * drag the page.
 */
public enum GestureType {
    GESTURE_UP, GESTURE_DOWN, GESTURE_LEFT, GESTURE_RIGHT
}
