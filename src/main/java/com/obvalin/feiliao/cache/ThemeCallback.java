/*
 * Theme event callbacks; ChatThemeManager calls onPendingChanged after a list arrives and
 * onRefresh when a search fails.
 */
package com.obvalin.feiliao.cache;

import java.util.ArrayList;

public interface ThemeCallback {
    void onPendingChanged(ArrayList items);

    void onImageFailed(long themeId);

    void onImageReady(long themeId);

    void onRefresh();

    void onThumbReady(long themeId);
}
