/*
 * Runs after location sharing succeeds. The dismissal and toast happen only once firstOpen is
 * false, so the first share after opening stays quiet and onContactsUpdated closes its dialogs
 * instead. In every case it records consent, makes the share panel button offer stopping, and
 * shows the result's description in the location text.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class ShareSuccessRunnable implements Runnable {
    final ContactLoadListener loader;
    private final com.chat.sdk.request.location.ClientLocation result;

    ShareSuccessRunnable(ContactLoadListener loader, com.chat.sdk.request.location.ClientLocation result) {
        this.loader = loader;
        this.result = result;
    }

    public final void run() {

        if(!loader.activity.firstOpen){
            loader.activity.uiHandler.post(new DismissDialogsRunnable(loader.activity));
            loader.activity.getApplicationContext();
            ToastUtils.showShortResource(R.string.nearby_sharelocationsuccess);
        }
        AroundPrefs.saveBoolean("FIND_AROUND_NOT_FIRST_APPLY", true);
        this.loader.activity.sharePanelButton.setOnClickListener(this.loader.activity.stopShareClick);
        this.loader.activity.locationText.setText(result.getDescription());
    }
}
