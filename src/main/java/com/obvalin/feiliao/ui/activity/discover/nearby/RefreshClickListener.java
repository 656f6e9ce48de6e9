/*
 * The share panel button's handler after sharing is stopped. It only resets the shared
 * ContactSocialManager's contacts; no dialog opens and no network check is made.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.view.View;

import com.obvalin.feiliao.application.AppCore;

final class RefreshClickListener implements View.OnClickListener {
    final NearbyActivity activity;

    RefreshClickListener(NearbyActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        AppCore.getInstance().getContactSocialManager().resetContacts();
    }
}
