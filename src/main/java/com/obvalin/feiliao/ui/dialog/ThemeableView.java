package com.obvalin.feiliao.ui.dialog;

/**
 * A part of a screen that follows the chosen skin; BaseActivity calls applyTheme when the skin
 * changes.
 */
public interface ThemeableView {
    void applyTheme();
}
