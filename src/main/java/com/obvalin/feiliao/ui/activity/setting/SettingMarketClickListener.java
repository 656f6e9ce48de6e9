/*
 * Sends the user to the app's own store listing. It reports code 5009, then fires a VIEW intent on
 * a market details URI that ends with the package name taken from AppCore.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class SettingMarketClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingMarketClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(5009);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + AppCore.getInstance().getPackageName()));
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SettingActivity settingActivity = this.activity;
            ToastUtils.showShortResource(R.string.commonutill_thank_you);
        }
    }
}
