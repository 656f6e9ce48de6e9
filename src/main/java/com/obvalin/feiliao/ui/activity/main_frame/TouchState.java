package com.obvalin.feiliao.ui.activity.main_frame;

/**
 * Which target receives the current touch sequence
 *
 */
enum TouchState
{
    /**
     * The state stays DETECTOR until ChildGestureListener decides, and ChildTouchListener resets
     * it to DETECTOR on each ACTION_DOWN.
     */
    DETECTOR, TAP2LOCAL_VIEW, TAP2MAINCONTAINER
}
