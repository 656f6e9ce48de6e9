/*
 * Unzips the application's assets on a separate thread, using the application context taken from
 * the activity rather than the activity itself.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.ui.activity.logon.assetunzip.AssetUnzipper;

final class ContextInitThread extends Thread {

    final RegisterBaseActivity activity;
    
    ContextInitThread(RegisterBaseActivity a) {
        activity = a;
    }
    
    @Override
    public final void run() {
        AssetUnzipper.unzipFromAssets(activity.getApplicationContext());
    }

}
