package com.obvalin.feiliao.ui.dialog;

import android.app.Activity;

/**
 * Builds the TitleBar of a screen whose content view holds the common header.
 */
public final class TitleBarFactory {
    private TitleBarFactory() {
    }

    public static TitleBar create(Activity activity, int titleRes) {
        return new TitleBar(activity, titleRes);
    }
}
