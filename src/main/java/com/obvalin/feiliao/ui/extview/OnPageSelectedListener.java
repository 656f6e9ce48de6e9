package com.obvalin.feiliao.ui.extview;

/**
 * Callback taking one int page index.
 */
public interface OnPageSelectedListener
{
    void onPageSelected(int i);
}
