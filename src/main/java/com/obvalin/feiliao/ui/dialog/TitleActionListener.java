package com.obvalin.feiliao.ui.dialog;

/**
 * Receives the two actions of a dialog or a title bar. In a dialog the left action is the first
 * (confirming) button and the right action the second one or a cancel; in a title bar the back
 * button gives the right action and the action button on the right side the left one.
 */
public interface TitleActionListener {
    void onLeftClick();

    void onRightClick();
}
