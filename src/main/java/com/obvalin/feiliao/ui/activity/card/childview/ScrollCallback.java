package com.obvalin.feiliao.ui.activity.card.childview;

/**
 * Told the scroll offset of a CustomScrollView whenever it scrolls, measures or lays out.
 */
public interface ScrollCallback {
    void onScroll(float offset);
}
