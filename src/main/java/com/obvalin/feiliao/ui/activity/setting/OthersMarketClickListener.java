/*
 * Click handler holding its OthersActivity that fires an ACTION_VIEW intent on a market URI built
 * from the running app's package name.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * Opens this app's page in the market app; without one, a thank-you toast is shown instead.
 */
final class OthersMarketClickListener implements View.OnClickListener {

    final OthersActivity activity;

    OthersMarketClickListener(OthersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppCore.getInstance().getPackageName()));
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, which is thrown when no installed app
            // handles market URIs; any other failure propagates.
            ToastUtils.showShortResource(R.string.commonutill_thank_you);
        }
    }
}
