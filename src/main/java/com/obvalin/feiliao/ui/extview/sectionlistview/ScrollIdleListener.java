/*
 * Callback fired once a list's scrolling has come to rest.
 */
package com.obvalin.feiliao.ui.extview.sectionlistview;

public interface ScrollIdleListener {
    void onScrollIdle();
}
