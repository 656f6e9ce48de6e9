/*
 * A receiver for MainTabController that calls the static MainTabController.refreshTheme when the
 * THEME_CHANGED action arrives.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvalin.feiliao.utils.misc.StringUtils;

final class ThemeChangeReceiver extends BroadcastReceiver {
    final MainTabController tabController;

    ThemeChangeReceiver(MainTabController controller) {
        tabController = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A blank action returns before equals is reached. Any non-blank action other than
        // THEME_CHANGED is ignored.
        if (StringUtils.isBlank(action)) {
            return;
        }

        // 主题环境发生变化
        if (action.equals("com.obvalin.feiliao.action.THEME_CHANGED")) {
            MainTabController.refreshTheme();
        }
    }
}
